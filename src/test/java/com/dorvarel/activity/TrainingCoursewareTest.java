/*
 * Drives the courseware screens end to end under Robolectric. Each test queues JSON replies on the
 * shared test server, taps a cell of the courseware grid built in setUp, and builds the started
 * screen from the captured intent. It then checks both the rows that screen draws and the
 * parameters of the requests it sent. Lists fill asynchronously, so every read of an
 * ExpandableListView goes through loaded, which idles until at least one group exists. Replies
 * must be queued before the screen that requests them is built, and the person's work type must be
 * set before the grid is created.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The training-courseware grid: textbooks by profession (adding a favourite), my favourite books, books recommended for my post; textbooks by name. */
@RunWith(RobolectricTestRunner.class)
public class TrainingCoursewareTest extends DorvarelTestBase {
	/**
	 * The courseware grid, rebuilt for every test, whose intents start each flow.
	 */
	private Activity hub;

	@Before
	public void setUp() throws Exception {
		// The recommended flow expects this exact value as the post parameter of its query, so it
		// is assigned before any screen is built.
		SystemConstant.person.EM_GZ = "车站值班员";
		hub = Robolectric.buildActivity(MyEmployeeTrainingBookActivity.class).setup().get();
	}

	/**
	 * Position 0 opens the professions, 2 my favourites and 3 the recommended posts, as the tests
	 * below assert on the returned intent's component.
	 */
	private Intent tapCourseware(int position) {
		return tapGrid(hub, R.id.gridviewEmployeeCommuting, position);
	}

	/**
	 * Returns the adapter only once the list holds a group; a reply that yields no groups leaves
	 * the condition false for as long as idleUntil keeps polling. The view is looked up again
	 * after the wait instead of reusing the one seen inside the condition.
	 */
	private static ExpandableListAdapter loaded(final Activity activity, final int listId) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListView list = (ExpandableListView) activity.findViewById(listId);
				return list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		return ((ExpandableListView) activity.findViewById(listId)).getExpandableListAdapter();
	}

	/** Professions with their book types; a type lists its books; a long press adds a book to my favourites. */
	@Test
	public void professionBookTypeListsBooksAndAddsAFavourite() throws Exception {
		// Replies are queued for all four endpoints the flow reaches, from the profession tree
		// down to the favourite insert, before the first screen is built.
		server.reply("/mobile/querySpe.do", "[{\"code\":\"CW\",\"text\":\"车务\",\"children\":[{\"name\":\"接发列车\"}]}]");
		server.reply("/mobile/queryBookWhere.do", "[{\"id\":7,\"title\":\"接发列车作业标准\",\"fileType\":\"pdf\",\"url\":\"/upload/jf.pdf\"}]");
		server.reply("/mobile/isHaveBookCollection.do", "{\"state\":\"1\",\"message\":\"未收藏\"}");
		server.reply("/mobile/insertBookCollection.do", "{\"state\":\"1\",\"message\":\"收藏成功\"}");
		Intent open = tapCourseware(0);
		assertEquals(RailwayProfessionalActivity.class.getName(), open.getComponent().getClassName());
		Activity professions = Robolectric.buildActivity(RailwayProfessionalActivity.class, open).setup().get();
		ExpandableListView typeList = (ExpandableListView) professions.findViewById(R.id.expandableLi_railway_professional);
		// Child 0 of group 0 is the first book type of the first profession; with a null
		// convertView the adapter draws a new row, and clicking it must start the book list
		// carrying the type name.
		loaded(professions, R.id.expandableLi_railway_professional).getChildView(0, 0, true, null, typeList).performClick();
		Intent books = shadowOf(professions).getNextStartedActivity();
		assertEquals(ProfessionalBookActivity.class.getName(), books.getComponent().getClassName());
		assertEquals("接发列车", books.getStringExtra("bookTypes"));

		Activity bookList = Robolectric.buildActivity(ProfessionalBookActivity.class, books).setup().get();
		ExpandableListView list = (ExpandableListView) bookList.findViewById(R.id.expandableLi_railway_professional_books);
		// The first group is drawn once the list holds it; the check after this line shows that
		// the book query sent the type received in the intent as bookTypes.
		View book = loaded(bookList, R.id.expandableLi_railway_professional_books).getGroupView(0, false, null, list);
		assertEquals("接发列车", server.requests("/mobile/queryBookWhere.do").get(0).param("bookTypes"));
		// A long press on the book's first file row opens a popup window, read from the
		// application shadow, whose favourite entry sends the insert.
		loaded(bookList, R.id.expandableLi_railway_professional_books).getChildView(0, 0, true, null, list).performLongClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_favorate).performClick();
		// The insert reply is handled asynchronously, so the test idles until its message shows as
		// a toast before reading the recorded request.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		StandInServer.Request insert = server.requests("/mobile/insertBookCollection.do").get(0);
		// The book id 7 from the list reply goes out as the string "7", next to the person's ID
		// card number.
		assertEquals("7", insert.param("bookId"));
		assertEquals("510100198001010011", insert.param("idCard"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}

	/** A profession without book types is listed empty; the next one keeps its own types. */
	@Test
	public void professionWithoutBookTypesKeepsTheOthersInPlace() throws Exception {
		// The first profession has no children key at all; the test expects zero types under group
		// 0 while group 1 still holds its own type, so groups and their types must stay aligned by
		// index.
		server.reply("/mobile/querySpe.do", "[{\"code\":\"GW\",\"text\":\"工务\"},{\"code\":\"CW\",\"text\":\"车务\",\"children\":[{\"name\":\"接发列车\"}]}]");
		Activity professions = Robolectric.buildActivity(RailwayProfessionalActivity.class, tapCourseware(0)).setup().get();
		ExpandableListView typeList = (ExpandableListView) professions.findViewById(R.id.expandableLi_railway_professional);
		ExpandableListAdapter types = loaded(professions, R.id.expandableLi_railway_professional);
		assertEquals(0, types.getChildrenCount(0));
		// Clicking child 0 of group 1 must send the type listed under the second profession.
		types.getChildView(1, 0, true, null, typeList).performClick();
		assertEquals("接发列车", shadowOf(professions).getNextStartedActivity().getStringExtra("bookTypes"));
	}

	/** «My favourites» lists my favourite books, a page at a time. */
	@Test
	public void favouritesListMyBooks() throws Exception {
		server.reply("/mobile/queryFavorite.do", "[{\"id\":9,\"title\":\"车站行车工作细则\",\"fileType\":\"pdf\",\"url\":\"/upload/xz.pdf\"}]");
		// Position 2 opens the favourites in the same book screen that the recommended flow uses.
		Intent open = tapCourseware(2);
		assertEquals(LearningRecommendBookActivity.class.getName(), open.getComponent().getClassName());
		Activity bookList = Robolectric.buildActivity(LearningRecommendBookActivity.class, open).setup().get();
		ExpandableListView bookView = (ExpandableListView) bookList.findViewById(R.id.expandableLi_railway_professional_books);
		View book = loaded(bookList, R.id.expandableLi_railway_professional_books).getGroupView(0, false, null, bookView);
		assertEquals("车站行车工作细则", ((TextView) book.findViewById(R.id.tv_professional)).getText().toString());
		// The first request asks for page "1", so paging starts at one, not zero.
		assertEquals("1", server.requests("/mobile/queryFavorite.do").get(0).param("page"));
	}

	/** A book without a file type has no files, and the next book still lists its own. */
	@Test
	public void bookWithoutFileTypeKeepsTheNextBooksFiles() throws Exception {
		// Book 8 has neither fileType nor url, book 9 has both; the second book's single file row
		// must still show its own name.
		server.reply("/mobile/queryFavorite.do", "[{\"id\":8,\"title\":\"规章汇编\"},{\"id\":9,\"title\":\"车站行车工作细则\",\"fileType\":\"pdf\",\"url\":\"/upload/xz.pdf\"}]");
		Activity bookList = Robolectric.buildActivity(LearningRecommendBookActivity.class, tapCourseware(2)).setup().get();
		ExpandableListView bookView = (ExpandableListView) bookList.findViewById(R.id.expandableLi_railway_professional_books);
		ExpandableListAdapter books = loaded(bookList, R.id.expandableLi_railway_professional_books);
		assertEquals(0, books.getChildrenCount(0));
		assertEquals(1, books.getChildrenCount(1));
		View file = books.getChildView(1, 0, true, null, bookView);
		// The row shows only the last path segment of the url: "/upload/xz.pdf" becomes "xz.pdf".
		assertEquals("xz.pdf", ((TextView) file.findViewById(R.id.tv_professional_books)).getText().toString());
	}

	/** A file tapped while the list draws another is saved and opened under its own name. */
	@Test
	public void tappedFileKeepsItsNameWhileOtherFilesAreDrawn() throws Exception {
		// With both urlPart1 and url present the book has two file rows: child 0 named xzA.pdf
		// from urlPart1 and child 1 named xzB.pdf from url.
		server.reply("/mobile/queryFavorite.do", "[{\"id\":9,\"title\":\"车站行车工作细则\",\"fileType\":\"pdf\",\"urlPart1\":\"/upload/xzA.pdf\",\"url\":\"/upload/xzB.pdf\"}]");
		// The version check and the file proxy both need replies for the download to run; the
		// proxy body begins like a PDF file.
		server.reply("/admin/getAPKVersion.do", "{}");
		server.reply("/file/proxy.do", "%PDF-1.4 细则");
		Activity bookList = Robolectric.buildActivity(LearningRecommendBookActivity.class, tapCourseware(2)).setup().get();
		ExpandableListView bookView = (ExpandableListView) bookList.findViewById(R.id.expandableLi_railway_professional_books);
		ExpandableListAdapter books = loaded(bookList, R.id.expandableLi_railway_professional_books);
		books.getChildView(0, 0, true, null, bookView).performClick();
		// Drawing child 1 after the tap, before the download completes, is the case under test:
		// the intent must still name the tapped file, both in its data path and in the typeId
		// extra.
		books.getChildView(0, 1, true, null, bookView);
		Intent pdf = nextStarted(bookList);
		assertEquals("xzA.pdf", new java.io.File(pdf.getData().getPath()).getName());
		assertEquals("xzA.pdf", pdf.getStringExtra("typeId"));
	}

	/** «Recommended» lists the posts of my work type; a post lists the courseware recommended for it. */
	@Test
	public void recommendedForMyPostListsItsBooks() throws Exception {
		// queryBooksPost answers with the post that matches the person's work type, and
		// queryBooksByWorkType with the one book that post lists.
		server.reply("/mobile/queryBooksPost.do", "[{\"post\":\"车站值班员\"}]");
		server.reply("/mobile/queryBooksByWorkType.do", "[{\"id\":5,\"title\":\"接发列车作业\",\"fileType\":\"pdf\",\"url\":\"/upload/jfzy.pdf\"}]");
		Intent open = tapCourseware(3);
		assertEquals(LearningRecommendActivity.class.getName(), open.getComponent().getClassName());
		final Activity posts = Robolectric.buildActivity(LearningRecommendActivity.class, open).setup().get();
		final android.widget.ListView postList = (android.widget.ListView) posts.findViewById(R.id.my_regularoty_fm_listView);
		// This list is a plain ListView, so loaded does not apply; the wait is on its adapter
		// count instead.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return postList.getAdapter().getCount() > 0;
			}
		});
		assertEquals("车站值班员", server.requests("/mobile/queryBooksPost.do").get(0).param("post"));
		View post = postList.getAdapter().getView(0, null, postList);
		assertEquals("车站值班员", ((TextView) post.findViewById(R.id.tv_frame_name)).getText().toString());
		// Clicking the post row starts the same book screen used for favourites, which then
		// queries by that post.
		post.performClick();
		Intent books = shadowOf(posts).getNextStartedActivity();
		assertEquals(LearningRecommendBookActivity.class.getName(), books.getComponent().getClassName());

		Activity bookList = Robolectric.buildActivity(LearningRecommendBookActivity.class, books).setup().get();
		ExpandableListView bookView = (ExpandableListView) bookList.findViewById(R.id.expandableLi_railway_professional_books);
		View book = loaded(bookList, R.id.expandableLi_railway_professional_books).getGroupView(0, false, null, bookView);
		assertEquals("接发列车作业", ((TextView) book.findViewById(R.id.tv_professional)).getText().toString());
		assertEquals("车站值班员", server.requests("/mobile/queryBooksByWorkType.do").get(0).param("post"));
	}

	/** Textbooks searched by name show their title, author, unit and file type. */
	@Test
	public void textbooksSearchedByName() throws Exception {
		// The screen is built directly rather than from the courseware grid, and every query gets
		// the same one-book reply.
		server.reply("/mobile/queryTextBooksByPage.do", "[{\"id\":3,\"title\":\"调车作业\",\"author\":\"李四\",\"releaseOrg\":\"成都车务段\",\"fileType\":\"PDF\"}]");
		Activity books = Robolectric.buildActivity(LearningMaterialsActivity.class).setup().get();
		final android.widget.ListView list = (android.widget.ListView) books.findViewById(R.id.xlistview_studymaterials);
		Callable<Boolean> listed = new Callable<Boolean>() {
			public Boolean call() {
				// The list adds header views, so its adapter is a HeaderViewListAdapter and the
				// book count comes from the wrapped adapter.
				return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
			}
		};
		// The first wait covers the unfiltered load that runs on setup, which is request 0; the
		// search below is request 1.
		idleUntil(listed);
		((android.widget.EditText) books.findViewById(R.id.editText_materials_name)).setText("调车");
		// Tapping the search button sends the typed text as the name parameter and starts again at
		// page "1".
		books.findViewById(R.id.ib_seachspename).performClick();
		idleUntil(listed);
		StandInServer.Request search = server.requests("/mobile/queryTextBooksByPage.do").get(1);
		assertEquals("调车", search.param("name"));
		assertEquals("1", search.param("page"));
		// The row is drawn through the wrapped adapter, so index 0 is the first book rather than a
		// header.
		View row = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("调车作业", ((TextView) row.findViewById(R.id.tv_material_name)).getText().toString());
		assertEquals("李四", ((TextView) row.findViewById(R.id.tv_material_author)).getText().toString());
		assertEquals("成都车务段", ((TextView) row.findViewById(R.id.tv_material_unit)).getText().toString());
	}
}
