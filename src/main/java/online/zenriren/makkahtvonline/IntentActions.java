package online.zenriren.makkahtvonline;

/** Defines a set of intent action strings for app-internal events */
public class IntentActions {
    // Intent broadcasted when connectivity changes.
    public static final String INTERNET_LISTENER_ACTION =
            IntentActions.class.getPackage() + ".INTERNET_LISTENER_INTENT";

    // Intent broadcasted when the page fails to load
    public static final String ERROR_LOAD_PAGE_ACTION = IntentActions.class.getPackage()+".ERROR_LOAD_PAGE";

    // Key of the intent extra holding the connectivity state
    public static final String INTERNET_VALUE_KEY =
            IntentActions.class.getPackage() + ".INTERNET_VALUE";
}
