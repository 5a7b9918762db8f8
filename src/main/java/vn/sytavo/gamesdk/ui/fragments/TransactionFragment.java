/*
 * Shows the transaction history in a ListView built in code. onCreate makes the model and an
 * adapter bound to one list that lives as long as the fragment. onCreateView shows progress and
 * requests the history, and the model answers through the two OnTransactionListener callbacks,
 * which hide progress and either refill that list or show a toast.
 */
package vn.sytavo.gamesdk.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.sytavo.gamesdk.common.viewscustom.MYGToast;
import vn.sytavo.gamesdk.listener.OnTransactionListener;
import vn.sytavo.gamesdk.model.ITransactionModel;
import vn.sytavo.gamesdk.model.impl.TransactionModel;
import vn.sytavo.network.entities.graph.TransactionHistoryData;
import vn.sytavo.utils.SDKDebug;

/**
 * Transaction history tab: one row per transaction, the description over its money and date.
 * The history is requested again each time the tab's view is created.
 */
public class TransactionFragment extends BaseUserFragment implements OnTransactionListener {

    private ListView mListView;
    private ArrayAdapter<TransactionHistoryData> adapter;
    /**
     * The adapter keeps this very list, so it is changed in place and never replaced.
     */
    private final List<TransactionHistoryData> mListTransaction = new ArrayList<>();
    private ITransactionModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new TransactionModel();
        // text1 is given so the base adapter finds a TextView inside the two-line layout; getView
        // then fills both lines itself.
        adapter = new ArrayAdapter<TransactionHistoryData>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, mListTransaction) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TransactionHistoryData item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getDescription());
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.getMoney() + " - " + item.getTransDate());
                return row;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mListView = new ListView(getActivity());
        mListView.setAdapter(adapter);
        // Both callbacks hide the progress again.
        showProgress();
        model.getTransaction(this);
        return mListView;
    }

    @Override
    public void onGetTransactionFinish(List<TransactionHistoryData> list) {
        hideProgress();
        SDKDebug.d("TransactionFragment : " + list.size() + " transactions");
        // Clear before addAll because the history is fetched again on each view creation; fetching
        // 3 transactions twice still shows 3 rows, not 6.
        mListTransaction.clear();
        mListTransaction.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetTransactionError(String error) {
        hideProgress();
        // The answer can come after the user closed the tab's activity.
        if (getActivity() != null) {
            new MYGToast(getActivity(), error).show();
        }
    }
}
