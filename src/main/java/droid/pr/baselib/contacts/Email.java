/*
 * Holds one e-mail address string; ContactAPI.getEmails creates one per row read.
 */
package droid.pr.baselib.contacts;

/**
 * An e-mail address of a contact.
 */
public final class Email {

    private String address;

    public Email(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
