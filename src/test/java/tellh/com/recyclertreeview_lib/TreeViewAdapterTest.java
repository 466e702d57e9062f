package tellh.com.recyclertreeview_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a stand-in's own test: the app's Application is not needed
public class TreeViewAdapterTest {

    static class NameBinder extends TreeViewBinder<TreeViewBinder.ViewHolder> {
        @Override
        public ViewHolder provideViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TreeNode node) {
            ((TextView) holder.itemView).setText((String) node.getContent());
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void clickExpandsNodeAndReportsChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(rv);

        List<TreeNode> nodes = new ArrayList<>();
        TreeNode<String> unit = new TreeNode<>("车间");
        unit.addChild(new TreeNode<>("一班组"));
        unit.addChild(new TreeNode<>("二班组"));
        nodes.add(unit);
        final List<Object> chosen = new ArrayList<>();
        TreeViewAdapter adapter = new TreeViewAdapter(nodes, Arrays.asList(new NameBinder(), new NameBinder()));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                chosen.add(node.getContent());
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            }
        });
        rv.setAdapter(adapter);
        layout(rv);
        assertEquals(1, rv.getChildCount());

        rv.getChildAt(0).performClick();
        layout(rv);
        assertTrue(unit.isExpand());
        assertEquals(3, rv.getChildCount());
        assertEquals("二班组", ((TextView) rv.getChildAt(2)).getText().toString());

        rv.getChildAt(2).performClick();
        assertEquals(Arrays.asList("车间", "二班组"), chosen);
        assertSame(unit.getChildList().get(1).getContent(), chosen.get(1));
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }
}
