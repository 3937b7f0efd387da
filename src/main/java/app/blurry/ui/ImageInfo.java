/*
 * Serializable description of one photo or video, built either from a BitmapBO (id, time, path,
 * length) or from a bare path. The MediaStore id decides how the item reaches the media database.
 * With an id other than 0 or -1, getUri and deleteFromMediaStore address the row in the Images or
 * Video collection chosen by isVideo. Without such an id, getUri returns null, deletion does
 * nothing, and loadMediaInfo looks the row up by file path instead. loadMediaInfo fills size,
 * width and height, falling back to the file length and to MediaMetadataRetriever when the
 * database holds zeros.
 */
package app.blurry.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.storage.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.io.Serializable;

public class ImageInfo implements Serializable {
    /**
     * 0 and -1 both mean no MediaStore row is known; the path constructor leaves it at 0.
     */
    public long id;
    public long addToFavTime;
    /**
     * Changed only by setVideo. Both constructors leave it false, so an item is treated as an
     * image unless told otherwise.
     */
    public boolean isVideo;
    public long date;

    public String filePath;
    /**
     * Set from BitmapBO.getPicSize. loadMediaInfo writes size instead and does not touch this
     * field.
     */
    public long fileLength;
    public String videoDurationText;

    public int width;
    public int height;
    public long size;
    public BigFileItem bigFileItem;
    public boolean checked;


    public ImageInfo() {
    }
    public void deleteFromMediaStore(Context context) {

        // Deletes by _id from the external Images or Video collection. The number of rows removed
        // is only logged, not returned.
        if (this.id !=0&&this.id != -1) {
            if (isVideo()) {
                AppLogger.log("delete video file ="+this.filePath+" id="+this.id);
                int succ = context.getContentResolver().delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        "_id=?",
                        new String[]{this.id+""}
                );
                AppLogger.log("delete video file ="+this.filePath+" id="+this.id+" succ="+succ);
            } else {
                AppLogger.log("delete image file ="+this.filePath+" id="+this.id);
                int succ = context.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "_id=?",
                        new String[]{this.id+""}
                );
                AppLogger.log("delete image file ="+this.filePath+" id="+this.id+" succ="+succ);
            }
        }
    }
    public long getDate() {
        return date;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    /**
     * Appends the id to the matching external collection URI; the context argument is not read.
     */
    public Uri getUri( Context context) {
        if (this.id !=0 && this.id != -1) {
            if (isVideo()) {
                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.id+"");
            } else {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.id+"");
            }
        }
        return null;
    }

    public int getWidth() {
        return width;
    }

    public boolean isGif() {
        // Checks only the extension, ignoring case, and a video is never reported as a gif.
        if (!isVideo() && !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".gif")) {
            return true;
        }
        return false;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * Fills size, width and height from the MediaStore row for id, or for filePath when there is
     * no id, so id (or filePath) and isVideo must be set first. When the row is not found, nothing
     * is changed.
     */
    public void loadMediaInfo(Context context) {
        ContentResolver cr = context.getContentResolver();

        if (this.isVideo()) {
            String[] projection = {
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.VideoColumns.SIZE,
                    MediaStore.Video.VideoColumns.WIDTH,  // 宽度
                    MediaStore.Video.VideoColumns.HEIGHT  // 高度
            };

            // With an id, the row is read from its own URI. Otherwise the DATA column must equal
            // filePath exactly for the query to find it.
            Cursor cursor = getUri(context) != null ? cr.query(getUri(context), projection, null, null, null)
                    : cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{this.filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                // A zero or negative size in the database falls back to File.length, which gives 0
                // for a missing file.
                if (size <= 0) {
                    try {
                        File f = new File(path);
                        size = f.length();
                    }catch (Exception ex){}
                }
                this.setSize(size);

                // 读取宽度和高度
                int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH);
                int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT);
                int width = cursor.getInt(widthColumn);
                int height = cursor.getInt(heightColumn);
                // Dimensions are kept only when both are nonzero; otherwise the file itself is
                // read. If parsing fails after width is set, height keeps its previous value.
                if (width!=0&&height!=0){
                    this.setWidth(width);
                    this.setHeight(height);
                }else{
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(this.filePath);

                        String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        retriever.release();
                        this.setWidth(Integer.parseInt(widthText));
                        this.setHeight(Integer.parseInt(heightText));
                    }catch(Exception ex){

                    }

                }
            }
            // Runs whether or not a row was found, and the catch also covers a null cursor.
            try {
                cursor.close();
            }catch (Exception ex){}
        } else {
            String[] projection = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT
            };

            Cursor cursor = getUri(context) != null ? cr.query(getUri(context), projection, null, null, null)
                    : cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{this.filePath}, null);
            AppLogger.log(getUri(context)+"");
            AppLogger.log(this.filePath+"");
             if(cursor != null && cursor.moveToFirst()) {

                 // 获取文件大小（以字节为单位）
                 String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));

                 long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                 if (size <= 0) {
                     try {
                         File f = new File(path);
                         size = f.length();
                     }catch (Exception ex){}
                 }
                 this.setSize(size);

                 // 获取图片宽度
                 int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
                 int width = cursor.getInt(widthColumn);

                 // 获取图片高度
                 int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
                 int height = cursor.getInt(heightColumn);

                 if (width!=0&&height!=0){
                     this.setWidth(width);
                     this.setHeight(height);
                 }else{
                     try {
                         MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                         retriever.setDataSource(this.filePath);

                         // Image metadata keys. A failure here is printed and leaves the previous
                         // width and height in place.
                         String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_WIDTH);
                         String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_HEIGHT);
                         retriever.release();
                         this.setWidth(Integer.parseInt(widthText));
                         this.setHeight(Integer.parseInt(heightText));

                     }catch(Exception ex){
                         ex.printStackTrace();
                     }

                 }
            }
            try {
                cursor.close();
            }catch (Exception ex){}
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }




    public void setWidth(int width) {
        this.width = width;
    } @Override
    public String toString() {
        return "ImageInfo{" +
                "id=" + id +
                ", addToFavT=" + addToFavTime +
                ", isVideo=" + isVideo +
                ", date=" + date +
                ", filePath='" + filePath + '\'' +
                ", fileLength=" + fileLength +
                ", videoDurationText='" + videoDurationText + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", size=" + size +
                '}';
    }
    /**
     * Path only, so id stays 0, getUri returns null and loadMediaInfo matches by path.
     */
    public ImageInfo(String fp) {
        this.filePath=fp;
    }

    /**
     * Copies id, time, path and length from the BitmapBO; size, width and height stay 0 until
     * loadMediaInfo runs.
     */
    public ImageInfo(BitmapBO bo) {

        this.id = bo.getPicId();

        this.date = bo.getPicTime();

        this.filePath = bo.getPicPath();
        this.fileLength = bo.getPicSize();

    }
}
