package rs.dornevia.for_family.config;

public class FeatureConfig {
    public static final boolean MULTILANGUAGE_ENABLED = true;
    public static final boolean FRAGMENT_RESTORE_ENABLED = true;
}
