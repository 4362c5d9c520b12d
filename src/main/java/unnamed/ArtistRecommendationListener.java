package unnamed;

import java.util.LinkedList;

/**
 * Receives the artist and album ids from ArtistRecommendationDownloader, or an error signal.
 */
public interface ArtistRecommendationListener {
    public void onRecommendations(LinkedList artistIds, LinkedList albumIds);

    public void onError();
}
