/*
 * Hides the title bar and asks for full-screen, sticky-immersive system UI before the normal
 * activity setup runs.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A window feature has to be requested before any content view is set, so this comes ahead
		// of super.onCreate.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		int uiOptions=getWindow().getDecorView().getSystemUiVisibility();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				uiOptions|=View.SYSTEM_UI_FLAG_FULLSCREEN;

			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
				uiOptions|=View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		// The flags are ORed onto the current visibility, so flags that are already set stay set.
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);

		super.onCreate(savedInstanceState);
	}
}
