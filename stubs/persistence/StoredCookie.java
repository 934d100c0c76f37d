// Stand-in for the cookie-persistence library's StoredCookie: one stored cookie.
package persistence;

public class StoredCookie {

    public String name;
    public String value;
    public String domain;
}
