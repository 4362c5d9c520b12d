/*
 * Extends the endless adapter so a list can begin with locally held items, then page in further
 * ones, with a single divisor row between the two groups. A subclass either supplies its whole
 * list at once through notifyDataChangedAsync, or returns null so that pages are requested from
 * baseUrl. Downloaded remote tracks are mapped to local track ids before they are added.
 * localCount marks how many leading items are local, and each position-based method shifts
 * positions past the divisor by one so adapter positions and item indexes stay in step.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.callevex.ptm.glscreen.genericadapters.AbsEndlessAdapter;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.util.LinkedList;

public abstract class DatabaseEndlessAdapter extends AbsEndlessAdapter {
    /**
     * Layout used for the divisor row; getView throws while this is still negative.
     */
    protected int divisorResId = -1;
    /**
     * Inflated on the first getView and then reused for every divisor position.
     */
    protected View divisorView = null;
    /**
     * Number of leading entries in items that are local; the divisor sits at this position and
     * server offsets are counted from it.
     */
    protected int localCount = 0;

    protected abstract void insertData(LinkedList linkedList);

    protected abstract LinkedList notifyDataChangedAsync();

    public DatabaseEndlessAdapter(Context context, XmlParser xmlParser) {
        super(context, null, xmlParser);
    }

    /**
     * Replaces the list with the given items, counts all of them as local, and scrolls back to the
     * top.
     */
    protected final void loadData2(AdapterView adapterView, LinkedList linkedList) {
        super.resetList();
        Logger.debug("DatabaseEndlessAdapter", "loadData()");
        this.items.addAll(linkedList);
        this.localCount = linkedList.size();
        notifyDataSetChanged();
        adapterView.setSelection(0);
    }

    @Override
    protected final void requestNextPage() {
        Logger.debug("DatabaseEndlessAdapter", "downloadMoreData()");
        // A non-null list means the subclass already has all its data. It goes straight to the
        // base onSuccess under a fresh task id, skipping this class's remote-id mapping, and
        // paging stops after it.
        LinkedList notifyDataChangedAsync = notifyDataChangedAsync();
        if (notifyDataChangedAsync != null) {
            Logger.debug("DatabaseEndlessAdapter", "downloadMoreData() Simulating download event");
            this.pendingRequestId = RequestManager.getInstance().nextTaskId();
            super.onSuccess(new ResponseMessage(this, this.pendingRequestId), notifyDataChangedAsync);
            setNoMoreData();
        } else if (this.baseUrl == null) {
            Logger.debug("DatabaseEndlessAdapter", "downloadMoreData() Exiting due to baseDataUrl == null");
            setNoMoreData();
        } else {
            String url;
            if (!this.useQueryParams) {
                url = this.baseUrl;
            } else if (this.baseUrl.contains("?")) {
                url = new StringBuilder(String.valueOf(this.baseUrl)).append("&").append(this.offsetParamName).append("=")
                        .append(this.items.size() - this.localCount).append("&").append(this.limitParamName).append("=")
                        .append(this.pageSize).toString();
            } else {
                url = new StringBuilder(String.valueOf(this.baseUrl)).append("?").append(this.offsetParamName).append("=")
                        .append(this.items.size() - this.localCount).append("&").append(this.limitParamName).append("=")
                        .append(this.pageSize).toString();
            }
            Logger.debug("DatabaseEndlessAdapter", "downloadMoreData issuing request " + url);
            this.pendingRequestId = RequestManager.getInstance().requestWithListener(this, url, this.requestParams);
        }
    }

    @Override
    public final void onSuccess(ResponseMessage responseMessage, Object obj) {
        Logger.debug("DatabaseEndlessAdapter", "onDataDownloaded()");
        // Expects a list of RemoteTrack; insertData lets the subclass store them before they are
        // looked up.
        LinkedList linkedList = (LinkedList) obj;
        Logger.debug("DatabaseEndlessAdapter", "onDataDownloaded() before insert size = " + linkedList.size());
        insertData(linkedList);
        LibraryDatabase database = (LibraryDatabase) LibraryAccess.getDatabase();
        LinkedList linkedList2 = new LinkedList();
        Logger.debug("DatabaseEndlessAdapter", "onDataDownloaded() after insert size = " + linkedList.size());
        // Each remote id is resolved to a local track id. Tracks the database does not know are
        // logged and left out, so fewer ids than were received may be added.
        for (RemoteTrack track : (LinkedList<RemoteTrack>) linkedList) {
            Long findPlaylistIdByName = database.getTrackIdByRemoteId(String.valueOf(track.trackId));
            if (findPlaylistIdByName != null) {
                linkedList2.add(findPlaylistIdByName);
            } else {
                Logger.error("DatabaseEndlessAdapter", "onDataDownloaded(), null track id for remote_id = " + track.trackId);
            }
        }
        super.onSuccess(responseMessage, linkedList2);
        notifyDataSetChanged();
        // A short page, for example 7 tracks when the page size is 10, is taken as the last one;
        // without query parameters every fetch is the last.
        if (!this.useQueryParams || linkedList.size() < this.pageSize) {
            setNoMoreData();
        }
    }

    // A divisor row separates the local items from the downloaded ones.
    private boolean hasDivisor() {
        // Needs at least one local item and at least one item after them; with 3 local items out
        // of 3, no divisor is shown.
        return this.localCount > 0 && this.localCount != this.items.size();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // One extra row for the divisor.
        return hasDivisor() ? count + 1 : count;
    }

    public final DatabaseEndlessAdapter setDivisorResId(int i) {
        this.divisorResId = i;
        return this;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        Logger.debug("DatabaseEndlessAdapter", "Get view for position " + i + " mList " + this.items.size() + " local " + this.localCount);
        if (this.divisorResId < 0) {
            throw new IllegalArgumentException("You must set the DivisorView resource (using setDivisorView() method) before using this adapter!");
        }
        if (this.divisorView == null) {
            this.divisorView = this.inflater.inflate(this.divisorResId, viewGroup, false);
        }
        // With 3 local items, position 3 is the divisor, positions 0 to 2 map to themselves, and
        // position 4 maps to item 3.
        if (hasDivisor()) {
            if (i == this.localCount) {
                Logger.debug("DatabaseEndlessAdapter", "Get view for position - returning divisor (divisor)");
                view2 = this.divisorView;
            } else if (i > this.localCount) {
                Logger.debug("DatabaseEndlessAdapter", "Get view for position - returning position-1 (divisor)");
                view2 = super.getView(i - 1, view, viewGroup);
            } else {
                Logger.debug("DatabaseEndlessAdapter", "Get view for position - returning position (divisor)");
                view2 = super.getView(i, view, viewGroup);
            }
        } else {
            Logger.debug("DatabaseEndlessAdapter", "Get view for position - returning position (no divisor)");
            view2 = super.getView(i, view, viewGroup);
        }
        return view2;
    }

    @Override
    public Object getItem(int i) {
        if (hasDivisor()) {
            if (i == this.localCount) {
                // The divisor row has no item behind it.
                return null;
            }
            if (i > this.localCount) {
                return super.getItem(i - 1);
            }
        }
        return super.getItem(i);
    }

    @Override
    public int getItemViewType(int i) {
        if (hasDivisor()) {
            if (i == this.localCount) {
                // -1 is Android's ignored view type, so the divisor view is not recycled into
                // other rows.
                return -1;
            }
            if (i > this.localCount) {
                return super.getItemViewType(i - 1);
            }
        }
        return super.getItemViewType(i);
    }

    @Override
    public void notifyDataSetChanged() {
        Logger.debug("DatabaseEndlessAdapter", "notifyDataSetChanged mList" + this.items.size() + " local  " + this.localCount + " divisor " + hasDivisor() + " thread " + Thread.currentThread().getName());
        super.notifyDataSetChanged();
    }

    @Override
    public final boolean handleItemClick(AdapterView adapterView, View view, int i, long j) {
        // Clicks on the divisor are consumed and do nothing.
        if (hasDivisor() && i == this.localCount) {
            return true;
        }
        return super.handleItemClick(adapterView, view, i, j);
    }
}
