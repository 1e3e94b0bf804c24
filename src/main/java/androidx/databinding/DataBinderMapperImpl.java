package androidx.databinding;

/**
 * What the data-binding compiler generates: DataBindingUtil finds the app's bindings through it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new rs.dornevia.for_family.DataBinderMapperImpl());
    }
}
