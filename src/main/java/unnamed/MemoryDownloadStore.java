package unnamed;

import android.util.SparseArray;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps download models and segments only in memory. Its progress and lifecycle callbacks do
 * nothing, so state changes only through the update and put methods.
 */
public class MemoryDownloadStore implements DownloadStore {
    public final SparseArray<FileDownloadModel> modelsById = new SparseArray<>();
    public final SparseArray<List<SegmentModel>> segmentsByTaskId = new SparseArray<>();

    @Override
    public DownloadStore.SnapshotStore openSnapshot() {
        return new SnapshotCollection();
    }

    @Override
    public void clear() {
        // Only models are cleared; segment lists stay until removeSegments is called for each
        // task.
        this.modelsById.clear();
    }

    @Override
    public void dropTask(int id, long offset) {
        remove(id);
    }

    @Override
    public void updateSegmentProgress(int id, int index, long offset) {
        // Only the first segment with a matching index is updated. An unknown task or index
        // changes nothing.
        List<SegmentModel> list = this.segmentsByTaskId.get(id);
        if (list == null) {
            return;
        }
        Iterator<SegmentModel> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SegmentModel next = it.next();
            if (next.getIndex() == index) {
                next.setCurrentOffset(offset);
                break;
            }
        }
    }

    @Override
    public void addSegment(SegmentModel segment) {
        int taskId = segment.getTaskId();
        List<SegmentModel> list = this.segmentsByTaskId.get(taskId);
        // The list is created on first use. Segments with the same index are appended, not merged.
        if (list == null) {
            list = new ArrayList<>();
            this.segmentsByTaskId.put(taskId, list);
        }
        list.add(segment);
    }

    @Override
    public void removeSegments(int id) {
        this.segmentsByTaskId.remove(id);
    }

    @Override
    public void updateModel(FileDownloadModel fileDownloadModel) {
        // A null model is logged and ignored.
        if (fileDownloadModel == null) {
            DownloadLog.warn(this, "update but model == null!");
        } else if (getModel(fileDownloadModel.getId()) != null) {
            this.modelsById.remove(fileDownloadModel.getId());
            this.modelsById.put(fileDownloadModel.getId(), fileDownloadModel);
        } else {
            putModel(fileDownloadModel);
        }
    }

    @Override
    public List<SegmentModel> getSegments(int id) {
        // A new list is returned, so callers can change it without touching the store. An unknown
        // id gives an empty list.
        List arrayList = new ArrayList<>();
        List<SegmentModel> list = this.segmentsByTaskId.get(id);
        if (list != null) {
            arrayList.addAll(list);
        }
        return arrayList;
    }

    @Override
    public FileDownloadModel getModel(int id) {
        return this.modelsById.get(id);
    }

    public void putModel(FileDownloadModel fileDownloadModel) {
        this.modelsById.put(fileDownloadModel.getId(), fileDownloadModel);
    }

    @Override
    public boolean remove(int id) {
        // Only the model is dropped; segments stay. This always reports true.
        this.modelsById.remove(id);
        return true;
    }

    @Override
    public void onStarted(int id) {
    }

    @Override
    public void onError(int id, Throwable error) {
    }

    @Override
    public void onConnected(int id, String tag, long offset, long total, int count) {
    }

    @Override
    public void onCompleted(int id) {
    }

    @Override
    public void onRetryWithError(int id, Throwable error, long offset) {
    }

    @Override
    public void onProgress(int id, long offset) {
    }

    @Override
    public void onHeadersReceived(int id, long total, String tag, String fileName) {
    }

    @Override
    public void onSegmentCountChanged(int id, int count) {
    }

    @Override
    public void onBytesUpdated(int id, long bytes) {
    }

    /**
     * Yields nothing; next() returns null rather than throwing.
     */
    public class EmptyModelIterator implements Iterator<FileDownloadModel> {
        @Override
        public FileDownloadModel next() {
            return null;
        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public void remove() {
        }
    }

    /**
     * The snapshot holds no models, and its change hooks do nothing.
     */
    public class SnapshotCollection implements DownloadStore.SnapshotStore {
        @Override
        public void onClear() {
        }

        @Override
        public void onRemove(FileDownloadModel fileDownloadModel) {
        }

        @Override
        public void onReplace(int id, FileDownloadModel fileDownloadModel) {
        }

        @Override
        public void onAdd(FileDownloadModel fileDownloadModel) {
        }

        @Override
        public Iterator<FileDownloadModel> iterator() {
            return new EmptyModelIterator();
        }
    }
}
