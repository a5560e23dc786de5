/*
 * Holds one note's date, title and message for the diary list. The constructor sets them once, and
 * with no setters they are only read afterwards.
 */
package aegean.secretnotepad;

/**
 * One note as the diary list shows it: its date ("dd-MM-yyyy"), title and message.
 */
public class ListDiary {
    private String date;
    private String title;
    private String message;

    public ListDiary(String date, String title, String message) {
        this.date = date;
        this.title = title;
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
