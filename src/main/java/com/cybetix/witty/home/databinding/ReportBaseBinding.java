/*
 * Holds a report edit text and a toolbar as public final fields set once by the constructor, for a
 * subclass to fill. getEtReport() returns the edit text under a name taken from its id, and the
 * toolbar has no getter.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

public abstract class ReportBaseBinding extends ViewDataBinding {
    @NonNull
    public final EditText reportEditText;
    @NonNull
    public final Toolbar toolbar;

    protected ReportBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
                                EditText reportEditText, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.reportEditText = reportEditText;
        this.toolbar = toolbar;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public EditText getEtReport() {
        return reportEditText;
    }
}
