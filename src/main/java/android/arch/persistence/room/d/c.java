package android.arch.persistence.room.d;

/**
 * A request for one page of a business's product catalog (the name the code gives the type): the
 * business's jid, the page size and the cursor of the previous page's end (null for the first).
 */
public final class c {
    public final String jid;
    public final int limit;
    public final String after;

    public c(String jid, int limit, String after) {
        this.jid = jid;
        this.limit = limit;
        this.after = after;
    }
}
