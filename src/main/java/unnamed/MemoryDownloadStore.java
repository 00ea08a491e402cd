/*
 * Keeps download records in memory: models and per-task connection segment lists sit in two
 * SparseArrays keyed by task id. State changes only through insert, update, remove, clear and the
 * connection methods; status callbacks such as updateProgress, updateError and updatePause have
 * empty bodies and leave the store unchanged. maintainer returns a maintainer whose iterator
 * yields nothing, so maintenance passes see no stored models.
 */
package unnamed;

import android.util.SparseArray;

import com.liulishuo.filedownloader.database.FileDownloadDatabase;
import com.liulishuo.filedownloader.model.ConnectionModel;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemoryDownloadStore implements FileDownloadDatabase {
    /**
     * Task id to its FileDownloadModel, at most one model per id.
     */
    public final SparseArray<FileDownloadModel> modelsById = new SparseArray<>();
    /**
     * Task id to that task's segment list, kept in insertion order.
     */
    public final SparseArray<List<ConnectionModel>> segmentsByTaskId = new SparseArray<>();

    @Override
    public FileDownloadDatabase.Maintainer maintainer() {
        return new SnapshotCollection();
    }

    @Override
    public void clear() {
        // Only models are cleared; segment lists stay until removeConnections is called for each
        // task.
        this.modelsById.clear();
    }

    @Override
    public void updateCompleted(int id, long offset) {
        // Completion drops the model only; the task's segment list stays in segmentsByTaskId.
        remove(id);
    }

    @Override
    public void updateConnectionModel(int id, int index, long offset) {
        // Unknown task ids are ignored. Only the first segment with a matching index gets the new
        // offset, and no match leaves the list as it was.
        List<ConnectionModel> list = this.segmentsByTaskId.get(id);
        if (list == null) {
            return;
        }
        Iterator<ConnectionModel> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ConnectionModel next = it.next();
            if (next.getIndex() == index) {
                next.setCurrentOffset(offset);
                break;
            }
        }
    }

    @Override
    public void insertConnectionModel(ConnectionModel segment) {
        int taskId = segment.getId();
        // Segments are grouped by their task id; a task's list is created with its first segment,
        // and a second segment with the same index is appended rather than replacing the first.
        List<ConnectionModel> list = this.segmentsByTaskId.get(taskId);
        if (list == null) {
            list = new ArrayList<>();
            this.segmentsByTaskId.put(taskId, list);
        }
        list.add(segment);
    }

    @Override
    public void removeConnections(int id) {
        this.segmentsByTaskId.remove(id);
    }

    @Override
    public void update(FileDownloadModel fileDownloadModel) {
        if (fileDownloadModel == null) {
            FileDownloadLog.w(this, "update but model == null!");
        } else if (find(fileDownloadModel.getId()) != null) {
            this.modelsById.remove(fileDownloadModel.getId());
            this.modelsById.put(fileDownloadModel.getId(), fileDownloadModel);
        } else {
            insert(fileDownloadModel);
        }
    }

    @Override
    public List<ConnectionModel> findConnectionModel(int id) {
        // Builds a new list, empty for an unknown id, so callers can change it without changing
        // the stored list; the segment objects in it are shared.
        List arrayList = new ArrayList<>();
        List<ConnectionModel> list = this.segmentsByTaskId.get(id);
        if (list != null) {
            arrayList.addAll(list);
        }
        return arrayList;
    }

    @Override
    public FileDownloadModel find(int id) {
        return this.modelsById.get(id);
    }

    public void insert(FileDownloadModel fileDownloadModel) {
        this.modelsById.put(fileDownloadModel.getId(), fileDownloadModel);
    }

    @Override
    public boolean remove(int id) {
        // Returns true whether or not a model existed for the id.
        this.modelsById.remove(id);
        return true;
    }

    @Override
    public void onTaskStart(int id) {
    }

    @Override
    public void updateRetry(int id, Throwable error) {
    }

    @Override
    public void updateOldEtagOverdue(int id, String tag, long offset, long total, int count) {
    }

    @Override
    public void updatePending(int id) {
    }

    @Override
    public void updateError(int id, Throwable error, long offset) {
    }

    @Override
    public void updateProgress(int id, long offset) {
    }

    @Override
    public void updateConnected(int id, long total, String tag, String fileName) {
    }

    @Override
    public void updateConnectionCount(int id, int count) {
    }

    @Override
    public void updatePause(int id, long bytes) {
    }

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

    public class SnapshotCollection implements FileDownloadDatabase.Maintainer {
        @Override
        public void onFinishMaintain() {
        }

        @Override
        public void onRemovedInvalidData(FileDownloadModel fileDownloadModel) {
        }

        @Override
        public void changeFileDownloadModelId(int id, FileDownloadModel fileDownloadModel) {
        }

        @Override
        public void onRefreshedValidData(FileDownloadModel fileDownloadModel) {
        }

        @Override
        public Iterator<FileDownloadModel> iterator() {
            return new EmptyModelIterator();
        }
    }
}
