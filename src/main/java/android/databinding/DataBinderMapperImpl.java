/*
 * Seeds the merged binding mapper with the app package's own mapper, and every layout lookup of
 * this class is answered through it.
 */
package android.databinding;

/**
 * The app's mapper, which DataBindingUtil creates by this name. The app mapper's
 * collectDependencies brings in the module mappers (base, home, login, my) and the adapters one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.cybetix.witty.DataBinderMapperImpl());
  }
}
