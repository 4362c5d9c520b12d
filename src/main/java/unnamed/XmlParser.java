/*
 * Pairs each method with a second name whose default calls the first, so a parser answers to both
 * names after it overrides one of each pair. reset rebuilds through configure, and getRoot and
 * getResults read what configure set up.
 */
package unnamed;

import android.sax.RootElement;

/**
 * A parser for one of the servers' XML documents, built on android.sax. The store's parsers name
 * their methods configure/getRoot/getResults and the image-search parsers buildRoot/getRootElement
 * /getResult; each name of a pair answers for the other, so a parser implements one of each.
 */
public interface XmlParser {

    /** Builds a fresh root element and an empty result, ready for one document. */
    default void configure() {
        // If an implementation overrides neither configure nor buildRoot, the two defaults call
        // each other until the stack overflows; the same holds for the other pairs.
        buildRoot();
    }

    default void buildRoot() {
        configure();
    }

    default void reset() {
        configure();
    }

    default RootElement getRoot() {
        return getRootElement();
    }

    default RootElement getRootElement() {
        return getRoot();
    }

    /** What the last document parsed into. */
    default Object getResults() {
        return getResult();
    }

    default Object getResult() {
        return getResults();
    }
}
