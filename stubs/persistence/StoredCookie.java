// Stand-in for the cookie-persistence library's StoredCookie: one stored cookie.
package persistence;

public class StoredCookie {

    public String name;
    public String value;
    public String domain;

    public StoredCookie() {
    }

    public StoredCookie(String name, String value, String domain) {
        this.name = name;
        this.value = value;
        this.domain = domain;
    }
}
