/*
 * Base class for fragments that offers one-line view lookups. Each init helper finds a view by id
 * under the given root and casts it to the returned widget type. showImage sets an image from a
 * URI string on a view that it finds in the activity. The helpers need a root view that already
 * contains the requested ids.
 */
package com.dorvarel.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvilia.home.MyGridView;
import com.dorvarel.xlistview.XListView;
import com.yangsl.ctrip.widget.HomeButtonView;

public class BaseFragment extends Fragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Adds nothing beyond the framework's own creation step.
    super.onCreate(savedInstanceState);

  }


  /**零时用此方法加载图像*/
  public  void showImage(Activity activity,String struri,int id){
    //加载图像资源
    Uri uri = Uri.parse(struri);
    // Looks up the id in the whole activity window, not in this fragment's view, so the view must
    // be attached there. A missing id gives null, and setImageURI then throws.
    ImageView draweeView=(ImageView) activity.findViewById(id);
    draweeView.setImageURI(uri);
  }

  /**初始化控件*/
  public EditText initEditText(View view, int id){

    // Returns null when no view under the root has this id, and a view of another type makes the
    // cast throw ClassCastException. Every helper below follows the same rule.
    EditText editText = (EditText) view.findViewById(id);
    return editText;
  }
  public Button initButton(View view, int id){
    Button button=(Button) view.findViewById(id);
    return button;
  }
  public ImageView initImageview(View view, int id){
    ImageView imageview=(ImageView) view.findViewById(id);
    return imageview;
  }
  public TextView initTextView(View view, int id){
    TextView textView=(TextView) view.findViewById(id);
    return textView;
  }
  public LinearLayout initLinearLayout(View view, int id){
    LinearLayout linearLayout=(LinearLayout) view.findViewById(id);
    return linearLayout;
  }
  public RelativeLayout initRelativeLayout(View view, int id){
    RelativeLayout relativeLayout=(RelativeLayout) view.findViewById(id);
    return relativeLayout;
  }


  public XListView initXListView(View view, int id){
    XListView myListView=(XListView) view.findViewById(id);
    return myListView;
  }
  public MyGridView initMyGridView(View view, int id){
    MyGridView myGridView=(MyGridView) view.findViewById(id);
    return myGridView;
  }
  public HomeButtonView initHomeButtonView(View view, int id){
    HomeButtonView myHomeButtonView=(HomeButtonView) view.findViewById(id);
    return myHomeButtonView;
  }
  public WebView initWebView(View view, int id){
    WebView myWebView=(WebView) view.findViewById(id);
    return myWebView;
  }
   public ProgressBar initProgressBar(View view, int id){
    ProgressBar myProgressBar=(ProgressBar) view.findViewById(id);
    return myProgressBar;
  }

}
