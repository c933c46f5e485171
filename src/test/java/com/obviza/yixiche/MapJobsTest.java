package com.obviza.yixiche;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.obviza.yixiche.Activity.CitySearcherActivity;
import com.obviza.yixiche.Activity.MainActivity;
import com.obviza.yixiche.Activity.WashPointActivity;
import com.obviza.yixiche.Utils.DialogFactory;
import com.srx.widget.PullToLoadView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MapJobsTest extends AppTest {
    /** Main's selected point: name, quick price, point id, device number. */
    static String selected(MainActivity main) {
        return text(main, R.id.wash_point_name) + " " + text(main, R.id.yidoujine) + " "
                + text(main, R.id.WashPointId) + " " + text(main, R.id.DeviceNo);
    }

    /** Main's marker titles, sorted; zoomed out to have both cities on the thin map strip Robolectric gives. */
    static List<String> markers(MainActivity main) {
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.8, 113.7), 5));
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            titles.add(m.getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    static RecyclerView rows(WashPointActivity list) {
        return ((PullToLoadView) list.findViewById(R.id.pullToLoadView)).getRecyclerView();
    }

    /** A fix in 宝安 gives Main the 10 nearest points as markers, the nearest selected. */
    @Test
    public void fixMarksNearestPointsAndSelectsTheNearest() {
        MainActivity main = next(start("深圳市", 22.555, 113.883), MainActivity.class);
        assertEquals("宝安中心 8 7 SZ0007", selected(main));
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // The map view is a thin strip under Robolectric: zoom out to have the whole city on screen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.6, 114.0), 7));
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(10, markers.size());
        for (Marker m : markers) {
            assertEquals(m.getTitle(), m.getTitle().equals("宝安中心"), m.isInfoWindowShown());
            assertTrue(m.getTitle(), !m.getTitle().startsWith("龙岗") && !m.getTitle().startsWith("盐田"));
        }
    }

    /** Main title → city grid from GetWashPointCity; a tap on 广州 puts its points, and only them, on Main. */
    @Test
    public void chosenCityLoadsItsPointsIntoMain() {
        MainActivity main = next(start("深圳市", 22.555, 113.883), MainActivity.class);
        main.findViewById(R.id.hear_title_linear).performClick();
        CitySearcherActivity city = next(main, CitySearcherActivity.class);
        RecyclerView grid = city.findViewById(R.id.sear_recylerview);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("深圳 | 广州 | ", texts(grid));
        grid.getChildAt(1).performClick();
        back(main, city);
        assertEquals("广州", text(main, R.id.hear_title));
        assertEquals("天河体育中心 10 13 GZ0001", selected(main));
        assertEquals("[天河体育中心, 海珠江南西, 越秀北京路]", markers(main).toString());
    }

    /** Main 列表 → paged list, load more, pull to refresh, search by name; a tap returns the point, and Main
     *  marks the search's points only. */
    @Test
    public void pointListPagesSearchesAndReturnsTheTappedPoint() throws Exception {
        MainActivity main = next(start("深圳市", 22.555, 113.883), MainActivity.class);
        main.findViewById(R.id.liebiao).performClick();
        WashPointActivity list = next(main, WashPointActivity.class);
        RecyclerView rows = rows(list);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertTrue(texts(list), texts(list).contains("宝安中心 | 宝安区创业一路1号 | 快洗：8 逸豆 | 精洗:20 逸豆 | 0.0  Km"));
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 12);

        rows.scrollBy(0, -100000);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) rows.getParent();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y < 800; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 800, 0));
        assertTrue(pull.isRefreshing());
        // Robolectric draws nothing, so the spinner's animation end (which calls onRefresh) is sent by hand.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(pull.getChildAt(1)); // the spinner view
        waitFor(() -> rows.getAdapter().getItemCount() == 10);

        ((EditText) list.findViewById(R.id.my_coupons_edite_search)).setText("罗湖");
        waitFor(() -> rows.getChildCount() == 2 && texts(rows).startsWith("罗湖国贸"));
        rows.getChildAt(0).performClick();
        back(main, list);
        assertEquals("罗湖国贸 10 6 SZ0006", selected(main));
        assertEquals("[罗湖东门, 罗湖国贸]", markers(main).toString());
    }

    /** A failed load shows the error view whose retry, tapped twice, loads the points once, also the second
     *  time in a run, and a tapped one reaches Main; a search with no match shows the empty view, a next one pages. */
    @Test
    public void pointListErrorRetryAndEmptyViews() {
        MainActivity main = next(start("深圳市", 22.555, 113.883), MainActivity.class);
        String url = System.getProperty("yixiche.server");
        for (int i = 0; i < 2; i++) {
            System.setProperty("yixiche.server", "http://127.0.0.1:1");
            WashPointActivity list;
            try {
                main.findViewById(R.id.liebiao).performClick();
                list = next(main, WashPointActivity.class);
                waitFor(() -> list.findViewById(R.id.userimgInfo) != null);
            } finally {
                System.setProperty("yixiche.server", url);
            }
            View frame = list.findViewById(R.id.frmament);
            assertEquals("加载失败，点击重试 | ", texts(frame));
            list.findViewById(R.id.userimgInfo).performClick();
            list.findViewById(R.id.userimgInfo).performClick(); // tapped twice before the reply
            waitFor(() -> rows(list).getAdapter().getItemCount() > 0 && rows(list).getChildCount() > 1);
            assertEquals(10, rows(list).getAdapter().getItemCount());
            assertEquals(View.GONE, frame.getVisibility());
            rows(list).getChildAt(1).performClick();
            back(main, list);
            assertEquals("宝安西乡 8 8 SZ0008", selected(main));
        }

        main.findViewById(R.id.liebiao).performClick();
        WashPointActivity search = next(main, WashPointActivity.class);
        waitFor(() -> rows(search).getAdapter().getItemCount() == 10);
        ((EditText) search.findViewById(R.id.my_coupons_edite_search)).setText("无此洗车点");
        View empty = search.findViewById(R.id.frmament);
        waitFor(() -> search.findViewById(R.id.empty_text) != null && empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据 | ", texts(empty));
        assertEquals(View.GONE, search.findViewById(R.id.pullToLoadView).getVisibility());
        // a new search after one that had loaded all its pages loads more again
        ((EditText) search.findViewById(R.id.my_coupons_edite_search)).setText("");
        waitFor(() -> rows(search).getAdapter().getItemCount() == 10 && rows(search).getChildCount() > 0);
        rows(search).scrollBy(0, 100000);
        waitFor(() -> rows(search).getAdapter().getItemCount() == 12);
    }

    /** A server without wash points has no city (Status false): the request dialog still closes. */
    @Test
    public void noCityClosesTheRequestDialog() throws Exception {
        List<Object> points = (List<Object>) ProfileJobsTest.field(ProfileJobsTest.field(server, "seed"), "points");
        List<Object> kept = new ArrayList<>(points);
        points.clear();
        try {
            CitySearcherActivity city = Robolectric.buildActivity(CitySearcherActivity.class).setup().get();
            waitFor(() -> !DialogFactory.mDialog.isShowing());
            assertEquals(0, ((RecyclerView) city.findViewById(R.id.sear_recylerview)).getChildCount());
        } finally {
            points.addAll(kept);
        }
    }
}
