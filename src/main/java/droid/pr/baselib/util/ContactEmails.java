/*
 * Turns contact ids into email address strings. The ids are first converted to strings, the
 * ContactAPI instance is given this context's content resolver, and then the address of each
 * returned Email is collected in order.
 */
package droid.pr.baselib.util;

import android.content.Context;

import droid.pr.baselib.contacts.ContactAPI;
import droid.pr.baselib.contacts.Email;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public final class ContactEmails {

    public static List<String> getEmailAddresses(
            Context context, final int[] idSet) {
        Assert.assertNotNull(context);
        if (idSet == null || idSet.length == 0) {
            // Null or empty ids give null, while a null result from getEmails gives an empty list.
            return null;
        }
        ContactAPI api = ContactAPI.getInstance();
        api.setContentResolver(context.getContentResolver());
        ArrayList<Email> emails = api.getEmails(Strings.toStringArray(idSet));
        ArrayList<String> resultEmails = new ArrayList<String>();
        if (emails != null) {
            for (Email email : emails) {
                resultEmails.add(email.getAddress());
            }
        }
        return resultEmails;
    }
}
