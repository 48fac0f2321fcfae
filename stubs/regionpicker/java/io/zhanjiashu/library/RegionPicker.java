// Stand-in for RegionPicker (io.zhanjiashu.library), for this app: a province / city / district
// picker dialog over the app's city data, the asset all_city.json ({"list":[{"id","pid","name",...}]}):
// entries whose pid is no entry's id are the first column, an entry's children (pid == its id) the next.
package io.zhanjiashu.library;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegionPicker {
    public static class Region {
        private final String province, city, district;
        Region(String province, String city, String district) { this.province = province; this.city = city; this.district = district; }
        public String getProvince() { return province; }
        public String getCity() { return city; }
        public String getDistrict() { return district; }
    }

    public interface OnAddressPickSuccessListener { void onAddressPickSuccess(Region region); }

    private static final class Node {
        final String name;
        final List<Node> children = new ArrayList<>();
        Node(String name) { this.name = name; }
    }

    private final Context mContext;
    private final List<Node> mRoots = new ArrayList<>();
    private final NumberPicker[] mColumns = new NumberPicker[3];
    private OnAddressPickSuccessListener mListener;

    public RegionPicker(Context context) {
        mContext = context;
        try (InputStream in = context.getAssets().open("all_city.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
            JSONArray list = new JSONObject(out.toString("UTF-8")).getJSONArray("list");
            Map<Integer, Node> byId = new HashMap<>();
            int n = list.length();
            Node[] nodes = new Node[n];
            int[] ids = new int[n], pids = new int[n];
            for (int i = 0; i < n; i++) {
                JSONObject o = list.getJSONObject(i);
                nodes[i] = new Node(o.optString("name"));
                ids[i] = o.optInt("id");
                pids[i] = o.optInt("pid");
                if (!byId.containsKey(ids[i])) byId.put(ids[i], nodes[i]);
            }
            for (int i = 0; i < n; i++) {
                Node parent = pids[i] == ids[i] ? null : byId.get(pids[i]);
                (parent == null ? mRoots : parent.children).add(nodes[i]);
            }
        } catch (Exception e) {
            mRoots.clear();
        }
    }

    public void setOnAddressPickSuccessListener(OnAddressPickSuccessListener listener) { mListener = listener; }

    public void show() {
        LinearLayout row = new LinearLayout(mContext);
        for (int i = 0; i < 3; i++) {
            final int col = i;
            mColumns[i] = new NumberPicker(mContext);
            mColumns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override public void onValueChange(NumberPicker p, int oldVal, int newVal) { fill(col + 1); }
            });
            row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(0);
        new AlertDialog.Builder(mContext).setView(row).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (mListener != null) mListener.onAddressPickSuccess(new Region(picked(0), picked(1), picked(2)));
                }).show();
    }

    /** The nodes column col offers: the roots, or the children of the node picked in the column before. */
    private List<Node> options(int col) {
        List<Node> nodes = mRoots;
        for (int i = 0; i < col; i++) {
            if (nodes.isEmpty()) return nodes;
            nodes = nodes.get(mColumns[i].getValue()).children;
        }
        return nodes;
    }

    private void fill(int from) {
        for (int col = from; col < 3; col++) {
            List<Node> nodes = options(col);
            String[] names = new String[Math.max(1, nodes.size())];
            names[0] = "";
            for (int i = 0; i < nodes.size(); i++) names[i] = nodes.get(i).name;
            NumberPicker p = mColumns[col];
            p.setDisplayedValues(null);
            p.setMinValue(0);
            p.setMaxValue(names.length - 1);
            p.setDisplayedValues(names);
            p.setValue(0);
            p.setWrapSelectorWheel(false);
            p.setVisibility(nodes.isEmpty() && col > 0 ? NumberPicker.GONE : NumberPicker.VISIBLE);
        }
    }

    private String picked(int col) {
        List<Node> nodes = options(col);
        return nodes.isEmpty() ? "" : nodes.get(mColumns[col].getValue()).name;
    }
}
