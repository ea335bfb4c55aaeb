/*
 * Performs cache file deletions and byte appends on one background thread, in the order they were
 * requested. RemoveFile and AppandData wrap each request in a CacheFileOp, add it to a FIFO list
 * under the instance lock and release one semaphore permit. The worker acquires a permit, takes
 * the head of the list under the same lock and performs it; if the list is then empty, it calls
 * the listener that IsFileInUse stored. GetFileSize reads on the caller's thread, and release
 * stops the worker and drops the shared state.
 */
package com.ixletor.qupei.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

public class GameCacheFileUtil {
    private static GameCacheFileUtil instance = null;

    private FileOpThread fileOpThread = null;

    public interface OnWorkCompleteListener
    {
        public void OnWorkComplete();
    }
    /**
     * Set only by IsFileInUse, when the queried file has a pending operation. The worker reads it
     * under the instance lock after each operation.
     */
    private OnWorkCompleteListener work_complete_callback = null;
    private class CacheFileOp
    {
        static final int OP_NONE = 0;
        static final int OP_REMOVE = 1;
        static final int OP_APPAND_DATA = 2;

        public int op;
        public String filename;
        public byte[] data;
        public CacheFileOp()
        {
            op = OP_NONE;
            filename = "";
            data = null;
        }
    }
    /**
     * Pending operations in FIFO order. Every access to it, by callers and by the worker, is
     * inside a synchronized block on this instance.
     */
    private LinkedList<CacheFileOp> file_op_queue = new LinkedList<CacheFileOp>();
    /**
     * Holds one permit per queued operation. _AddOp releases the permits and the worker acquires
     * them, so the worker blocks while nothing is queued.
     */
    private volatile Semaphore queue_semaphore = new Semaphore(0);

    private GameCacheFileUtil()
    {
        fileOpThread = new FileOpThread("fileOp", this);
        fileOpThread.start();
    }
    public static GameCacheFileUtil getInstance() {
        if (instance != null)
            return instance;
        instance = new GameCacheFileUtil();
        return instance;
    }

    public long GetFileSize(String filename)
    {
        // Returns -1 for a null name (the File constructor throws NullPointerException, which is
        // caught here), for a missing file, or for a file that cannot be opened.
        long length = -1;

        File file;
        try
        {
            file = new File(filename);
        } catch (Exception e)
        {
            return length;
        }
        if (file.exists())
        {
            FileInputStream fis;
            try
            {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e)
            {
                return length;
            }

            length = -1;
            try
            {
                // available() on a freshly opened stream reports the bytes left to read, and that
                // number is used here as the file length.
                length = fis.available();
                fis.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return length;
    }

    public boolean IsFileInUse(String filename, OnWorkCompleteListener work_complete_callback)
    {
        synchronized (this)
        {
            // Only queued operations are checked. The one the worker is running has already been
            // taken off by removeFirst, so a file being written at this moment reports false.
            for (int i = 0; i < file_op_queue.size(); ++i)
            {
                CacheFileOp op = file_op_queue.get(i);
                // The == test lets a null argument match a queued null filename; in every other
                // case equals compares the text.
                if (op.filename == filename || (op.filename != null && op.filename.equals(filename)))
                {
                    // The listener is replaced only when a match is found. A false result leaves
                    // any earlier listener in place.
                    this.work_complete_callback = work_complete_callback;
                    return true;
                }
            }
        }
        return false;
    }

    public void RemoveFile(String filename)
    {
        _AddOp(CacheFileOp.OP_REMOVE, filename, null);
    }
    public void AppandData(String filename, byte[] data)
    {
        _AddOp(CacheFileOp.OP_APPAND_DATA, filename, data);
    }
    private void _AddOp(int op, String filename, byte[] data)
    {
        CacheFileOp op_item = new CacheFileOp();
        op_item.op = op;
        op_item.filename = filename;
        op_item.data = data;

        // Adding and releasing under the same lock keeps the permit count in step with the list,
        // at one permit per entry.
        synchronized (this)
        {
            file_op_queue.add(op_item);
            queue_semaphore.release();
        }
    }

    /**
     * Stops the worker and discards pending operations. The listener is cleared so it is no longer
     * called. The next getInstance starts a new instance.
     */
    public synchronized void release()
    {
        instance = null;
        if (fileOpThread != null)
        {
            // Interrupting wakes the worker out of acquire; its catch then clears the flag and the
            // while test ends the loop.
            fileOpThread.runningFlag = false;
            fileOpThread.interrupt();
            fileOpThread = null;
        }
        work_complete_callback = null;
        if (file_op_queue != null)
        {
            file_op_queue.clear();
            file_op_queue = null;
        }
        queue_semaphore = null;
    }

    private class FileOpThread extends Thread
    {
        /**
         * volatile, so the write made by release on another thread is seen by the loop.
         */
        public volatile boolean runningFlag = true;
        private GameCacheFileUtil fileUtil = null;
        FileOpThread(String threadname, GameCacheFileUtil file_util)
        {
            super(threadname);
            fileUtil = file_util;
        }
        /**
         * Returns the text before the last slash: "/data/cache/a.bin" gives "/data/cache", while
         * "a.bin" and "/a.bin" both give "", which makes the append skip.
         */
        private String GetFilePath(String FilePathName)
        {
            int end = FilePathName.lastIndexOf("/");
            if (end > 0)
                return FilePathName.substring(0, end);
            return "";
        }
        public void run()
        {
            if (fileUtil == null)
                return;

            while (this.runningFlag)
            {
                try
                {
                    // Blocks until _AddOp releases a permit.
                    fileUtil.queue_semaphore.acquire();
                } catch (InterruptedException e)
                {
                    this.runningFlag = false;
                    continue;
                }

                CacheFileOp file_op = null;
                synchronized (fileUtil)
                {
                    // runningFlag is checked first, so after release, which nulls the list, the
                    // list is never read and the loop ends.
                    if (this.runningFlag && fileUtil.file_op_queue.size() > 0)
                        file_op = fileUtil.file_op_queue.removeFirst();
                    else
                        continue;
                }

                switch (file_op.op)
                {
                    case CacheFileOp.OP_REMOVE: {
                        File file = new File(file_op.filename);
                        // The boolean result of delete is ignored, so a missing or undeletable
                        // file is passed over without notice.
                        file.delete();
                        break;
                    }
                    case CacheFileOp.OP_APPAND_DATA: {
                        String PathName = GetFilePath(file_op.filename);
                        // This compares by reference against the "" literal that GetFilePath
                        // returns, so paths with no parent directory are never written.
                        if (PathName != "") {
                            File cache_dir = new File(PathName);
                            if (cache_dir.exists() == false) {
                                // mkdir creates only the last directory level. If its parent is
                                // missing, mkdir fails and the open below throws; the exception is
                                // caught and printed.
                                cache_dir.mkdir();
                            }
                            FileOutputStream fos = null;

                            try {
                                // Append mode creates the file if it is absent and adds data after
                                // any existing bytes, so repeated AppandData calls on one name
                                // join their data in queue order.
                                fos = new FileOutputStream(file_op.filename, true);
                                fos.write(file_op.data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // a failed or skipped append goes on to the completion check too
                        break;
                    }
                    default:
                        break;
                }

                // 处理完成后，检查操作队列，如果为空了，调用回调函数。
                synchronized (fileUtil)
                {
                    // The check passes only when the list is empty, so for a batch of queued ops
                    // the listener runs after the last op, not after each one.
                    if (this.runningFlag && fileUtil.file_op_queue.size() == 0)
                    {
                        if (fileUtil.work_complete_callback != null)
                        {
                            // Runs on the worker thread. The listener stays set, so it fires
                            // again each time the queue empties after an operation.
                            fileUtil.work_complete_callback.OnWorkComplete();
                        }
                    }
                }
            }
        }
    }

}
