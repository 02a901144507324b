/*
 * Holds one phone number string; ContactAPI.getPhones creates one per row read.
 */
package droid.pr.baselib.contacts;

/**
 * A phone number of a contact.
 */
public final class Phone {

    private String number;

    public Phone(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
