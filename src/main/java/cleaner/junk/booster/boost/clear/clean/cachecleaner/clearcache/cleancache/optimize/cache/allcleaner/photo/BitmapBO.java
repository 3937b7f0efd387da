/*
 * Holds the data for one photo: path, name, album, size, ID and time, plus an optional decoded
 * bitmap, a gray-value array, a detail record, orientation, a sharpness score, a best-shot flag
 * and a section number. Fields are public, and the getters and setters only read and write them.
 * compareTo orders instances by picTime, so sorting a list of them puts the oldest photo first.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.util.Arrays;

public class BitmapBO implements Comparable, Parcelable
{
	public String picPath;

	public boolean isChecked;
	public String picName;
	/**
	 * 照片所在的Album的名字
	 */
	public String albunName;
	/**
	 * 照片的大小
	 */
	public long picSize=0;
	/**
	 * 照片的ID
	 */
	public long picId=-1;
	/**
	 * 照片的时间
	 */
	public long picTime;

	public Bitmap bitmap;

	/**
	 * Per-pixel gray values. toString prints the whole array through Arrays.toString, or "null"
	 * while it is unset.
	 */
	public int[] picGrayArray;

	public BigFileItem detail;


	public final String getPicPath()
	{
		return picPath;
	}


	public final int[] getPicGrayArray()
	{
		return picGrayArray;
	}


	public final long getPicId()
	{
		return picId;
	}


	/**
	 * Orders by picTime, oldest first. A later time gives 1, an earlier one -1 and an equal one 0.
	 * For example, 5 against 3 gives 1, and 3 against 5 gives -1.
	 */
	@Override
	public int compareTo(Object o)
	{
		// The cast throws ClassCastException when o is not a BitmapBO, and a null o throws
		// NullPointerException.
		return Long.compare(this.picTime, ((BitmapBO)o).getPicTime());
	}

	public BigFileItem getDetail()
	{
		return detail;
	}

	public final long getPicSize()
	{
		return picSize;
	}


	public final long getPicTime()
	{
		return picTime;
	}




	public final boolean isChecked()
	{
		return isChecked;
	}


	public final void setChecked(boolean checked)
	{
		isChecked=checked;
	}


	public final void setPicPath(String picPath)
	{
		this.picPath=picPath;
	}

	public final void setPicGrayArray(int[] picGrayArray)
	{
		this.picGrayArray=picGrayArray;
	}

	public final void setPicId(long picId)
	{
		this.picId=picId;
	}

	public void setDetail(BigFileItem detail)
	{
		this.detail=detail;
	}

	public final void setPicSize(long picSize)
	{
		this.picSize=picSize;
	}

	public final void setPicTime(long picTime)
	{
		this.picTime=picTime;
	}

	public String toString()
	{
		// Includes every field, even the ones declared further down, so an object with a large
		// gray array gives a very long string.
		return "BitmapBO{"+
			"picPath='"+picPath+'\''+
			", isChecked="+isChecked+
			", picName='"+picName+'\''+
			", albunName='"+albunName+'\''+
			", picSize="+picSize+
			", picId="+picId+
			", picTime="+picTime+
			", bitmap="+bitmap+
			", picGrayArray="+Arrays.toString(picGrayArray)+
			", orientation="+orientation+
			", definition="+definition+
			", bestPic="+bestPic+
			", section="+section+
			'}';
	}


	public int orientation;


	public double definition;//图片的清晰度

	public boolean bestPic;//最清晰的一张

	public int section;

	@Override
	public int describeContents()
	{
		// Returning 0 states that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel,int flags)
	{

	}

	public static final Parcelable.Creator<BitmapBO> CREATOR=new Parcelable.Creator<BitmapBO>(){
		@Override
		public BitmapBO createFromParcel(Parcel in)
		{
			return null;
		}

		@Override
		public BitmapBO[] newArray(int size)
		{
			return new BitmapBO[0];
		}
	};


}
