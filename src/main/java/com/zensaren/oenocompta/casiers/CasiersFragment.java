package com.zensaren.oenocompta.casiers;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zensaren.oenocompta.GetListeCasiersCallback;
import com.zensaren.oenocompta.MainActivity;
import com.zensaren.oenocompta.R;
import com.zensaren.oenocompta.ServerRequests;
import com.zensaren.oenocompta.ident.User;
import com.zensaren.oenocompta.ident.UserLocalStore;
import com.zensaren.oenocompta.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the logged-in user's racks; the load starts in onCreate, before any view exists.
 */
public class CasiersFragment extends Fragment {

    private ExpandableListView expListView;
    private CasiersTab1ListAdapter listAdapter;
    private List<Casier> listeCasiers;
    private View rootView;
    private ListeCasiers listeData;
    private Context ctx;
    private UserLocalStore userLocalStore;
    private User user;

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // récupérer le contexte
        ctx= getActivity();
        //récupérer les données
        userLocalStore = new UserLocalStore(ctx);
        // The user is passed straight to the server request with no check for a missing login.
        user = userLocalStore.getLoggedInUser();

        // récupérer la liste des casiers correspondant à l'utilisateur
        chargeCasiers(user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // get the activity view
        rootView = inflater.inflate(R.layout.casiers_content, container, false);
        // vue recréée (retour de la pile) : la remplir avec les casiers déjà reçus
        if (listeData != null) {
            affiche_casier();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // indique le titre de l'activité
        ((MainActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.casiers_titre));
    }

    /**
     * Charge la liste des casiers de l'utilisateur depuis le serveur
     */
    private void chargeCasiers(User user){
        ServerRequests serverRequests = new ServerRequests(ctx);
        //callback recevant le retour de ServerRequests
        serverRequests.listeCasiers(user, new GetListeCasiersCallback() {
            @Override
            public void done(ListeCasiers lc) {
                // A null result means the request failed, so an error is shown and the list keeps
                // its previous content.
                if (lc==null){
                    Utils.showErrorMessage(ctx, R.string.error_retour_requete);
                } else {
                    // affiche les données en provenance du serveur
                    listeData=lc;
                    // Fills rootView, so this relies on the response arriving after onCreateView
                    // has run; a reply before inflation would find rootView null.
                    affiche_casier();
                }

            }
        });
    }

    /**
     * Remplit la liste des casiers à afficher
     */
    private void affiche_casier(){

        // Each successful response builds a new list and a new adapter rather than updating the
        // existing ones.
        expListView = (ExpandableListView) rootView.findViewById(R.id.lvExpCasiers);
        // Pour affichage Casier : préparer les header data
        listeCasiers=new ArrayList<Casier>();
        // Copies each entry into a separate list; a null list inside the response would throw
        // here.
        for (int i=0;i<listeData.getListeCasiers().size();i++) {
            listeCasiers.add(listeData.getListeCasiers().get(i));
        }

        listAdapter = new CasiersTab1ListAdapter(ctx, listeCasiers);

        // setting list adapter
        expListView.setAdapter(listAdapter);

    }
}
