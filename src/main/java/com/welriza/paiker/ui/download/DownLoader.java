/*
 * Downloads a file, named by a relative path on the video host, into a local .mp4 file, resuming
 * from byte counts kept in DownloadSetting. download() first builds or loads the segment list
 * through getDownloadInfo(), then after a delay runs downloadThreadStart(), which starts one
 * DownloadThread per stored segment. Each thread requests its byte range and writes it at the
 * matching offset of the shared local file. After every read it saves its progress to dao and may
 * post a percentage message to the caller's Handler. The shared state field stops repeat starts,
 * and the threads poll it so that pause() can stop them.
 */
package com.welriza.paiker.ui.download;

import com.pritatra.paiker.global.HostConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welriza.paiker.finals.OtherFinals;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownLoader {
    /**
     * Segments to download, either created by initThread on a first download or loaded from dao;
     * null until one of those has run, and downloadThreadStart starts nothing while it is null.
     */
    private List<ThreadDownloadInfo> infos;// 缓存集合
    /**
     * Written by initThread and again by every DownloadThread, which sets it to that thread's
     * remaining length plus its completed bytes before computing percentages.
     */
    private int fileSize = 0; // 文件总大小
    private int threadCount;// 线程总数
    private Handler mHandler;// 消息处理
    public static final int INIT = 1;// 状态：初始化
    public static final int DOWNLOADING = 2;// 状态：下载
    public static final int PAUSE = 3;// 状态：暂停
    /**
     * Moves from INIT to DOWNLOADING in downloadThreadStart and to PAUSE in pause(); the segment
     * threads read it after every chunk.
     */
    private int state = INIT;
    private String localFile;// 本地保存文件名
    private String urlString;// 下载的URL
    private String localFilePath;// 本地保存目录
    private DownloadSetting dao;// 保存下载信息
    /**
     * Delay before the segment threads start; set to 1000 ms on a first download and otherwise
     * left at its current value.
     */
    private long time = 0;// 延迟时间

    public DownLoader(String urlString, String localStr, int threadCount,
                      Context context, Handler mHandler) {
        this.urlString = urlString;
        this.localFile = localStr;
        localFilePath = OtherFinals.DIR_DOWN;
        this.threadCount = threadCount;
        this.mHandler = mHandler;
        dao = new DownloadSetting(context);
    }

    /**
     * Must be called on a thread with a Looper, because it creates a Handler to post the delayed
     * start.
     */
    public void download() {
        // 得到当前下载数据
        getDownloadInfo();
        // On a first download the segment list is filled by initThread in the background, so the
        // delay gives it time to run; if infos is still null when the runnable fires, no thread
        // starts.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                downloadThreadStart();
            }
        }, time);
    }

    /**
     * 下载主函数
     */
    private void downloadThreadStart() {
        // 获取当前下载状态
        if (infos != null && state != DOWNLOADING) {
            // Setting the state before the loop means a second call while downloading starts no
            // duplicate threads; after pause() the state is PAUSE, so a later call restarts every
            // segment from its saved completeSize.
            state = DOWNLOADING;
            // 遍历下载信息
            for (ThreadDownloadInfo info : infos) {
                // Each thread resumes at startPos plus the completed bytes stored for its segment.
                DownloadThread t = new DownloadThread(info.getThreadId(),
                        info.getStartPos(), info.getEndPos(),
                        info.getCompleteSize(), info.getUrlString());
                t.start();
            }
        }
    }

    public boolean isDownloading() {
        return state == DOWNLOADING;
    }

    /**
     * 下载初始化信息 包括第一次下载初始化信息 和当前下载信息
     *
     * @return 下载信息
     */
    public DownloadInfo getDownloadInfo() {
        DownloadInfo info;
        // Info() is read right after start() without waiting, so the size it reports is fileSize
        // as it stands at that moment.
        if (isFirst(urlString)) {
            initThread thread = new initThread();
            thread.start();
            time = 1000;
            info = thread.Info();
        } else {
            infos = dao.getInfos(urlString);
            int size = 0;
            int completeSize = 0;
            for (ThreadDownloadInfo currentInfo : infos) {
                completeSize += currentInfo.getCompleteSize();
                // Segment bounds are inclusive, so a segment from 666 to 999 adds 334 bytes to
                // size.
                size += currentInfo.getEndPos() - currentInfo.getStartPos() + 1;
            }
            info = new DownloadInfo(size, completeSize, urlString);
        }
        return info;
    }

    /**
     * 下载初始化线程，完成创建数据下载缓存及获取ID及总文件大小的数据信息
     */
    private class initThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                // The request URL is the configured video host, then /paike, then the relative
                // path given to the constructor; DownloadThread builds the same URL.
                URL url = new URL(HostConfig.OLD_VIDEO + "/paike" + urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");// 建立链接
                conn.setConnectTimeout(5 * 1000);
                // 获取下载文件的大小
                fileSize = conn.getContentLength();
                // 根据线程数量计算每段需要下载的大小
                infos = new ArrayList<ThreadDownloadInfo>();
                // Example: fileSize 1000 and threadCount 3 give range 333, and the single segment
                // stored below has id 2 and covers bytes 666 through 999 with nothing completed.
                int range = fileSize / (threadCount);
                // 根据文件总大小和线程数量对文件进行分段
                ThreadDownloadInfo info = new ThreadDownloadInfo(threadCount-1,
                        (threadCount - 1) * range, fileSize - 1, 0, urlString);
                infos.add(info);
                dao.saveInfos(infos);// 将下载线程的信息进行保存
                File file = new File(localFilePath);
                if (!file.exists()) {
                    file.mkdirs();
                    file.createNewFile();
                }
                // 创建本地文件并设定大小
                RandomAccessFile randomFile = new RandomAccessFile(localFilePath
                        + "/" + localFile + ".mp4", "rw");
                // Setting the full length up front lets each segment thread seek to its own offset
                // and write there in any order.
                randomFile.setLength(fileSize);
                randomFile.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 获取下载的信息
        private DownloadInfo Info() {
            // Reports the total size with zero bytes completed.
            DownloadInfo info = new DownloadInfo(fileSize, 0, urlString);
            return info;
        }
    }

    /**
     * 下载线程 按分段下载数据写入本地文件，并更新下载进度
     */
    private class DownloadThread extends Thread {
        /**
         * Starts at the stored count and grows by each read, so it is both the resume offset and
         * the numerator of the progress percentage.
         */
        private int completeSize = 0;// 已完成数据大小
        private int threadId = -1;// 数据下载ID
        private String urlString;
        private int endPos;
        private int startPos;

        public DownloadThread(int threadId, int startPos, int endPos,
                              int completeSize, String urlString) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.completeSize = completeSize;
            this.urlString = urlString;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile output = null;
            InputStream input = null;
            try {
                URL url = new URL(HostConfig.OLD_VIDEO + "/paike" + urlString); // 建立链接
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5 * 1000);
                // 设定当前线程下载的点
                conn.setRequestProperty("Range", "bytes="
                        + (startPos + completeSize) + "-" + endPos);
                // The Range header set above asks only for the missing bytes, e.g. startPos 666
                // with 100 done and endPos 999 requests bytes=766-999, and fileSize then becomes
                // 234 plus 100, the whole segment.
                conn.connect();
                // 获取下载数据的大小
                fileSize = conn.getContentLength() + completeSize;
                // 获取文件的信息
                File file = new File(localFilePath);
                if (!file.exists()) {
                    file.mkdirs();
                    file.createNewFile();
                }
                // 将信息保存到SD卡中
                output = new RandomAccessFile(localFilePath + "/" + localFile
                        + ".mp4", "rw");
                // Writing begins where the last run stopped, matching the start of the requested
                // range.
                output.seek(startPos + completeSize);
                input = conn.getInputStream();
                // Each read fills at most 5 MB of this buffer; offset holds the number of bytes
                // actually read.
                byte[] buffer = new byte[1024 * 1024 * 5];// 缓冲数组
                int offset = 0;// 本次读取的数据长度
                // Last percentage sent, so the Handler gets at most one message per whole percent
                // of progress.
                int percent= 0;
                while ((offset = input.read(buffer)) != -1) {
                    output.write(buffer, 0, offset);
                    completeSize += offset;
                    // 将下载的数据长度刷新到数据库和Activity界面上
                    dao.updateInfo(threadId, completeSize, urlString);
                    // Progress is saved to dao before this message, so a later download() resumes
                    // after the chunk just written.
                    Message message = Message.obtain();
                    message.what = 1;
                    // Example: 500 of a 1000-byte segment gives arg1 50; the product is taken as
                    // long so that large byte counts times 100 do not overflow int.
                    message.arg1 = (int) (completeSize * 100L / fileSize);// 完成文件信息百分比
                    message.arg2 = offset;
                    message.obj = urlString;
                    // A message goes out only when the percentage has risen by at least one, so a
                    // second chunk that still gives 50 sends nothing.
                    if(message.arg1 - percent >= 1){
                        percent = message.arg1;
                        mHandler.sendMessage(message);
                    }
                    // 当文件被暂停下载的时候
                    if (state == PAUSE) {
                        // Pause is checked only after a chunk has been written and recorded, so
                        // the thread stops with that chunk both on disk and in dao.
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // These closes run on every exit, including pause and errors; any exception
                    // while closing is only printed.
                    input.close();
                    output.close();
                    conn.disconnect();
                    dao.closeDB();
                } catch (Exception ef) {
                    ef.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断当前文件是否是第一次下载 如果是就要创建 否则就不需要创建
     *
     * @param urlString
     * @return 是否第一次下载
     */
    private boolean isFirst(String urlString) {
        // A true answer from dao.unhasInfo makes getDownloadInfo create new segments instead of
        // loading stored ones.
        return dao.unhasInfo(urlString);
    }

    /**
     * 函数功能:暂停下载
     */
    public void pause() {
        // Running threads notice this only after their current read and write finish.
        state = PAUSE;
    }

    /**
     * 函数功能:删除下载的信息
     */
    public void deleteInfo(String urlString) {
        dao.deleteInfos(urlString);
    }

    /**
     * 函数功能 关闭数据库操作
     */
    public void closeDB() {
        dao.closeDB();
    }

    /**
     * 函数功能:获取文件保存路径
     *
     * @return 文件保存路径
     */
    public String getSDPath() {
        // Same path the segment threads write to.
        return localFilePath + "/" + localFile + ".mp4";
    }
}
