/*
 * Loads the logged-in user's cave from the server and shows it as six per-type counters plus an
 * expandable list of bottles. onCreate gets the user from UserLocalStore and starts the request.
 * The callback stores the ListeData in listeData and calls affiche_liste. onCreateView inflates
 * rootView and, when listeData is already set, fills it again, so the request runs once per
 * fragment instance while the view can be rebuilt. affiche_liste reads rootView, so it relies on
 * the view having been inflated.
 */
package com.zensaren.oenocompta.macave;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zensaren.oenocompta.GetListeDataCallback;
import com.zensaren.oenocompta.MainActivity;
import com.zensaren.oenocompta.R;
import com.zensaren.oenocompta.ServerRequests;
import com.zensaren.oenocompta.ident.User;
import com.zensaren.oenocompta.ident.UserLocalStore;
import com.zensaren.oenocompta.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaCaveFragment extends Fragment {
    private View rootView; // Vue custom à utiliser dans ce fragment
    private Context ctx;
    private UserLocalStore userLocalStore;
    private User user;
    private MaCaveTab1ListAdapter listAdapter;
    private ExpandableListView expListView;
    private List<Bouteille> listeBouteilles;


    /**
     * Stays null until a non-null result arrives; onCreateView uses this to decide whether to
     * redraw.
     */
    private ListeData listeData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        userLocalStore = new UserLocalStore(ctx);
        user = userLocalStore.getLoggedInUser();
        // Started here rather than in onCreateView, so a recreated view reuses listeData instead
        // of requesting again.
        chargeData(user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.macave_content, container, false);
        // vue recréée (retour de la pile) : la remplir avec la cave déjà reçue
        if (listeData != null) {
            affiche_liste();
        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.maCave_titre));
    }

    /**
     * Charge la cave de l'utilisateur depuis le serveur puis l'affiche.
     */
    private void chargeData(User user) {
        ServerRequests serverRequests = new ServerRequests(ctx);
        serverRequests.listeMaCave(user, new GetListeDataCallback() {
            @Override
            public void done(ListeData ld) {
                // A null result shows the error message and leaves listeData and the view
                // unchanged.
                if (ld == null) {
                    Utils.showErrorMessage(ctx, R.string.error_retour_requete);
                } else {
                    listeData = ld;
                    affiche_liste();
                }
            }
        });
    }

    private void affiche_liste() {
        TextView nbT = (TextView) rootView.findViewById(R.id.nbType1);
        // Each counter is bottles plus cubis for the type at that index, e.g. getNbB() 4 and
        // getNbC() 2 shows "6". Index 0 feeds nbType1 and index 5 feeds nbType6, and a list
        // shorter than six throws IndexOutOfBoundsException.
        nbT.setText(String.format(Locale.FRANCE, "%d", (listeData.getListeTypes().get(0).getNbB() + listeData.getListeTypes().get(0).getNbC())));
        nbT = (TextView) rootView.findViewById(R.id.nbType2);
        nbT.setText(String.format(Locale.FRANCE, "%d", (listeData.getListeTypes().get(1).getNbB() + listeData.getListeTypes().get(1).getNbC())));
        nbT = (TextView) rootView.findViewById(R.id.nbType3);
        nbT.setText(String.format(Locale.FRANCE, "%d", (listeData.getListeTypes().get(2).getNbB() + listeData.getListeTypes().get(2).getNbC())));
        nbT = (TextView) rootView.findViewById(R.id.nbType4);
        nbT.setText(String.format(Locale.FRANCE, "%d", (listeData.getListeTypes().get(3).getNbB() + listeData.getListeTypes().get(3).getNbC())));
        nbT = (TextView) rootView.findViewById(R.id.nbType5);
        nbT.setText(String.format(Locale.FRANCE, "%d", (listeData.getListeTypes().get(4).getNbB() + listeData.getListeTypes().get(4).getNbC())));
        nbT = (TextView) rootView.findViewById(R.id.nbType6);
        nbT.setText(String.format(Locale.FRANCE, "%d", (listeData.getListeTypes().get(5).getNbB() + listeData.getListeTypes().get(5).getNbC())));

        expListView = (ExpandableListView) rootView.findViewById(R.id.lvExpMaCave);
        // A new list is built on every call, copying the bottle references one by one, so the
        // adapter gets its own list object rather than the one inside listeData.
        listeBouteilles = new ArrayList<>();
        for (int i = 0; i < listeData.getListeBouteilles().size(); i++) {
            listeBouteilles.add(listeData.getListeBouteilles().get(i));
        }

        listAdapter = new MaCaveTab1ListAdapter(ctx, listeBouteilles);
        expListView.setAdapter(listAdapter);
    }
}
