package rs.dornevia.for_family.ui;

/**
 * Customer support, opened from category 623, shows the same contact rows.
 */
public class CustomerSupportFragment extends ContactFragment {

    public static CustomerSupportFragment newInstance() {
        return new CustomerSupportFragment();
    }
}
