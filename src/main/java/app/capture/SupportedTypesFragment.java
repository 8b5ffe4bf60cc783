/*
 * Lists the document types a user may pick for one verification step. newInstance stores the step
 * number and the whole configuration JSON as text. onCreateView parses that text, sets the heading
 * for steps 1 to 4, and loadSupportedTypes fills supportedTypes from that step's "supported_types"
 * array or from a built-in default list. setupList shows the entries through DocumentTypeAdapter,
 * or calls the presenter at once if the list is empty. The adapter gets this fragment as its
 * MessageListener, and onMessage passes the step and the message on to the presenter; setContext
 * and setPresenter are needed before the view is created.
 */
package app.capture;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dallefen.launcher.adapter.DocumentTypeAdapter;
import app.callbacks.MessageListener;
import app.callbacks.StateCallback;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.resources.ViewIds;

public class SupportedTypesFragment extends Fragment implements MessageListener {


    /**
     * 1 document, 2 address, 3 consent, 4 document_two; any other value sets no heading and leaves
     * supportedTypes null, so no list is shown.
     */
    private int state;
    private String typesJson;
    /**
     * Stays null until loadSupportedTypes assigns it; setupList treats null as "show nothing".
     */
    JSONArray supportedTypes;
    DocumentTypeAdapter adapter;
    Context context;
    public void setContext(Context context) {
        this.context = context;
    }

    TextView headingText, descriptionText;

    private StateCallback presenter;

    public void setPresenter(StateCallback presenter) {
        this.presenter = presenter;
    }

    /**
     * Fallback lists, used when a step's configuration has no "supported_types" entry, an empty
     * one or one that cannot be read as an array.
     */
    private final String[] addressTypes = {"id_card", "utility_bill", "bank_statement"};
    private final String[] consentTypes = {"printed", "handwritten"};
    private final String[] documentTypes = {"id_card","credit_or_debit_card", "passport", "driving_license"};

    public SupportedTypesFragment() {

    }

    public static SupportedTypesFragment newInstance(int state, JSONObject jsonObject) {
        SupportedTypesFragment fragment = new SupportedTypesFragment();
        Bundle args = new Bundle();
        args.putInt("state", state);
        // The object is stored as its JSON text and parsed again in onCreateView.
        args.putString("object", String.valueOf(jsonObject));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            state = getArguments().getInt("state");
            typesJson = getArguments().getString("object");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResources.fragment_supported_types, container, false);
        headingText = v.findViewById(ViewIds.heading);
        descriptionText = v.findViewById(ViewIds.tv);
        // Only the consent step also replaces the description text.
        String key = "";
        try {
            JSONObject json = new JSONObject(this.typesJson);
            if (state == 1) {
                headingText.setText(getString(StringIds.document_verifications));
                key = "document";
                loadSupportedTypes(json, key);
            } else if (state == 2) {
                headingText.setText(getString(StringIds.address_verifications));
                key = "address";
                loadSupportedTypes(json, key);
            } else if (state == 3) {
                descriptionText.setText(getString(StringIds.consent_select_doc_type));
                headingText.setText(getString(StringIds.consent_verifications));
                key = "consent";
                loadSupportedTypes(json, key);
            } else if (state == 4) {
                headingText.setText(getString(StringIds.document_two_verifications));
                key = "document_two";
                loadSupportedTypes(json, key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setupList(v);
        return v;
    }

    private void setupList(View v) {
        ListView list = v.findViewById(ViewIds.list);
        ArrayList<String> items = new ArrayList<>();

        // Three outcomes: null shows an empty list and tells no one, empty skips the choice by
        // reporting "document" to the presenter, and anything else fills the adapter.
        if (supportedTypes != null) {
            if (supportedTypes.length() > 0) {
                for (int i = 0; i < supportedTypes.length(); i++) {
                    try {
                        // An entry that cannot be read is printed and left out, and the remaining
                        // entries are still listed.
                        items.add(supportedTypes.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter = new DocumentTypeAdapter(context, items, this);
                list.setAdapter(adapter);
            } else {
                presenter.onStateChanged(state, "document");
            }
        }
    }

    private void loadSupportedTypes(JSONObject json, String key) {
        try {
            // The step's entry is read as text under the key and parsed into its own object; if
            // this throws, supportedTypes is never assigned.
            JSONObject response = new JSONObject(json.getString(key));
            supportedTypes = new JSONArray();
            if (response.has("supported_types")) {
                try {
                    supportedTypes = response.getJSONArray("supported_types");
                } catch (Exception ignored) {
                    // a malformed list falls back to the defaults below
                }
            }
            // Example: {"address":{"supported_types":[]}} yields id_card, utility_bill and
            // bank_statement; document and document_two share one default list.
            if (supportedTypes.length() == 0) {
                if (key.equalsIgnoreCase("document") || key.equalsIgnoreCase("document_two"))
                    supportedTypes = new JSONArray(documentTypes);
                else if (key.equalsIgnoreCase("address"))
                    supportedTypes = new JSONArray(addressTypes);
                else if (key.equalsIgnoreCase("consent"))
                    supportedTypes = new JSONArray(consentTypes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String message) {
        presenter.onStateChanged(state, message);
    }
}
