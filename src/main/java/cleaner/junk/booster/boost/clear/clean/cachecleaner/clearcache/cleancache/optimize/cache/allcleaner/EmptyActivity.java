/*
 * Shows a full-screen placeholder and immediately hands off to MainActivity2. It applies
 * AppTheme2, removes the title, and adds the fullscreen flag on Jelly Bean and later and
 * immersive-sticky on Jelly Bean MR2 and later before inflating appcard. It then starts
 * MainActivity2 with no animation and finishes itself, calling overridePendingTransition(0, 0)
 * after both the start and the finish to suppress each transition.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.telnetra.cacheclean.R;

public class EmptyActivity extends AppCompatActivity
{

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTheme(R.style.AppTheme2);
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
      {
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
      {
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }                                    
    }
    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    setContentView(R.layout.appcard);
      Intent mainActivity=new Intent(this,MainActivity2.class);
      mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(mainActivity);
      overridePendingTransition(0, 0);

      finish();
      overridePendingTransition(0, 0);
    
  }
  
}
