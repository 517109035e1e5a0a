package e.a.c.a;

/** The SDK's book manager type (downloadbook.controller.BookManager); nothing is called on it. */
public interface a {
}
