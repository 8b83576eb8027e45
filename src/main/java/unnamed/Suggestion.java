package unnamed;

/**
 * One search suggestion shown under the search bar.
 */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
