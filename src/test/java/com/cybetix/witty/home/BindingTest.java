/*
 * Inflates component_home_fragment_recommend through DataBindingUtil and checks that the app
 * mapper returns a GifListBaseBinding for it, even though the class name does not follow the
 * layout name. It also checks that the binding's recyclerView field is the view with id rv, and
 * that the root view leads back to the same binding object.
 */
package com.cybetix.witty.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cybetix.witty.home.databinding.GifListBaseBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A binding inflated through DataBindingUtil, found by the app mapper from its layout tag. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void recommendLayoutInflatesToItsBindingWithItsList() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        ViewDataBinding b = DataBindingUtil.inflate(inflater, R.layout.component_home_fragment_recommend,
                new FrameLayout(RuntimeEnvironment.getApplication()), false);
        assertTrue(b instanceof GifListBaseBinding);
        GifListBaseBinding list = (GifListBaseBinding) b;
        assertNotNull(list.recyclerView);
        assertSame(list.recyclerView, b.getRoot().findViewById(R.id.rv));
        assertSame(b, DataBindingUtil.getBinding(b.getRoot()));
    }
}
