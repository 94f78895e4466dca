/*
 * Stand-in for the device's contacts provider (stubs/), which Robolectric lacks; the start command
 * and the tests register it under the authority com.android.contacts. Its contacts have a name
 * and a custom ringtone.
 */
package device;

public class ContactsProvider extends TableProvider {

    public ContactsProvider() {
        super("display_name TEXT, custom_ringtone TEXT");
    }
}
