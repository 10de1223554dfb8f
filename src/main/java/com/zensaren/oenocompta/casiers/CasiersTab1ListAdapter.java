/*
 * Feeds an ExpandableListView with one group per Casier and exactly one child under each group.
 * The group row shows the name followed by the grid size or the capacity, with an icon picked by
 * the type code. The child row holds a freshly built DessineCasier view that paints the unit. That
 * view recomputes its sizes from the screen density on every draw and outlines a grid only for
 * type 0. It then overlays any freehand stroke the user traces with a finger.
 */
package com.zensaren.oenocompta.casiers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensaren.oenocompta.R;
import com.zensaren.oenocompta.utils.Utils;

import java.util.List;

public class CasiersTab1ListAdapter extends BaseExpandableListAdapter {

    public static int X_DEB=30;
    public static int Y_DEB=30;
    public static int X_DEB_C=30;
    public static int Y_DEB_C=300;
    public static int X_DEB_C_ORI=20;
    public static int Y_DEB_C_ORI=300;
    public static int ESPACE_ENTRE_CASIER=20;
    public static int DECALAGE_NOM=20;
    public static int DECALAGE_TAILLE=10;
    public static int DECALAGE_TEXT=DECALAGE_NOM;
    public static String COULEUR_LIGNE="#9e8d7d";
    public static String COULEUR_SEPARATEUR="#4e8532";
    public static String COULEUR_TOUR="#666666";
    public static int HAUTEUR_CAISSE=0;
    public static int LARGEUR_CAISSE=200;

	private Context _context;
	private List<Casier> _listDataHeader; // header titles
	/**
	 * Origin of the drawn outline, read by the inner drawing view; the constructor sets both to 0
	 * and nothing in this adapter assigns them again.
	 */
	private float xDeb, yDeb;
    private float mx,my,curX,curY;
    private HorizontalScrollView hScroll;
    private ScrollView vScroll;

	/**
	 * Keeps the caller's list itself, so its order fixes group positions and any later change to
	 * it shows up on the next refresh.
	 */
	public CasiersTab1ListAdapter(Context context, List<Casier> listDataHeader) {
		this._context = context;
		this._listDataHeader = listDataHeader;
        this.yDeb=0;
        this.xDeb=0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
        // No child object is stored: the single child of a group is built in getChildView straight
        // from the group's Casier.
        return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this is always 0.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

        // Children carry no data of their own, so the drawing uses the parent group's Casier.
        Casier casier = getGroup(groupPosition);
        // A layout is inflated only when the list offers no recycled row to reuse.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=infalInflater.inflate(R.layout.casiers_list_item, null);
        }
        //récupérer la référence du layout
        RelativeLayout canevasLayoutCasier=(RelativeLayout)convertView.findViewById(R.id.canevasLayoutCasier);
        // créer une vue pour y dessiner le casier
        DessineCasier monCasier = new DessineCasier(_context,casier);
        // ajouter la vue au layout, à la place de celle d'une vue recyclée
        canevasLayoutCasier.removeAllViews();
        canevasLayoutCasier.addView(monCasier);
	return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, so expanding any group shows a single drawing row.
		return 1;
	}

	@Override
	public Casier getGroup(int groupPosition) {
		// Positions come from the list view and must lie in 0..size-1, otherwise List.get throws
		// IndexOutOfBoundsException.
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
        Casier casier = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.casiers_list_group, null);
		}

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        // Label example: name "Cave", type 0, 4 columns, 6 rows gives "Cave (4x6)"; type 2 with
        // taille 12 gives "Cave (12 " plus the capacity string and ")"; any other type code leaves
        // the name alone.
        StringBuilder nomcasier = new StringBuilder();
        nomcasier.append(casier.getNom());
        if (casier.getTypeCasier()==0) { //un casier
            nomcasier.append(" (").append(casier.getNbCol()).append("x").append(casier.getNbLig()).append(")");
        } else { //une caisse
            if (casier.getTypeCasier() == 2) {
                nomcasier.append(" (").append(casier.getTaille()).append(" ").append(_context.getResources().getString(R.string.capacite_bouteille)).append(")");
            }
        }
		lblListHeader.setText(nomcasier.toString());
        ImageView icone = (ImageView)convertView.findViewById(R.id.iconListeHeader);
        // Only codes 0 and 2 set an image; for other codes the ImageView keeps whatever it already
        // shows.
        if (casier.getTypeCasier()==0) {
            icone.setImageResource(R.mipmap.ic_casiers);
        } else {
            if (casier.getTypeCasier()==2) {
                icone.setImageResource(R.mipmap.ic_caisse);
            }
        }
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are declared unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

    /**
     * Custom view painting one Casier on a white background and keeping a freehand path built from
     * touch events, drawn on top of the grid.
     */
    class DessineCasier extends View {
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mPaint;
        private float mX, mY;
        /**
         * Minimum move in pixels, on either axis, before a new curve segment is added to the
         * freehand path.
         */
        private static final float TOLERANCE = 5;
        private Casier casier;// reference au casier à dessiner
        Context context;
        public int height;
        public int width;
        //paramètres dessin casier
        int MULTIPLICATEUR = 1;
        int TAILLE_CASIER = 18*MULTIPLICATEUR;
        int TAILLE_ETAGERE_H = 200;
        int TAILLE_ETAGERE_V = 111;
        int TAILLE_BORD = 5*MULTIPLICATEUR;
        int TAILLE_ENTRE = 2*MULTIPLICATEUR;
        int largeur;
        int hauteur;


        public DessineCasier(Context context, Casier pCasier) {
            super(context);
            // Récupération des informations sur le casier à dessiner
            this.casier = pCasier;
            //préparation du dessin
            mPath = new Path();
            // This paint is used only for the touch path; the grid is painted with a separate
            // Paint created in each onDraw.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeWidth(4f);
        }

        private void startTouch(float x, float y) {
            // Starts a new subpath at the finger-down point and remembers it as the last accepted
            // point.
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void moveTouch(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);

            if (dx >= TOLERANCE || dy >= TOLERANCE) {
                // Smooths the stroke by curving to the midpoint, with the last point as control:
                // from (10,10) to (20,14), dx=10 passes the tolerance, giving quadTo(10,10,15,12).
                // Smaller moves are ignored and the last point stays put.
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        public void clearCanvas() {
            // Dropping every segment then invalidating redraws the view with the grid alone.
            mPath.reset();
            invalidate();
        }

        private void upTouch() {
            // Finishes the stroke with a straight segment to the last accepted point.
            mPath.lineTo(mX, mY);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Each handled action invalidates so onDraw repaints the updated path; returning true
            // keeps the view receiving the rest of the gesture after ACTION_DOWN.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startTouch(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveTouch(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    upTouch();
                    invalidate();
                    break;
            }
            return true;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
            float mDensity = getResources().getDisplayMetrics().density;
            // The cast truncates the density: 2.75 gives 2, 1.5 gives 1, and 0.75 gives 0, which
            // makes every size below zero.
            int scaleI = (int) mDensity;
            Log.d("scale", "" + scaleI);
            Resources r = _context.getResources();
            DisplayMetrics dm = r.getDisplayMetrics();
            float scale = dm.densityDpi;
            Log.d("scale", "" + scale);
            // le multiplicateur suit la densité de l'écran
            MULTIPLICATEUR = scaleI;
            // With a multiplier of 2 the sizes become cell 36, border 10 and gap between rows 4.
            TAILLE_CASIER = 18*MULTIPLICATEUR;
            TAILLE_ETAGERE_H = 200;
            TAILLE_ETAGERE_V = 111;
            TAILLE_BORD = 5*MULTIPLICATEUR;
            TAILLE_ENTRE = 2*MULTIPLICATEUR;

            Paint paint = new Paint();
            // Filling white on every pass wipes the previous frame before the grid and path are
            // redrawn.
            canvas.drawRGB(255, 255, 255);

            paint.setColor(Color.BLACK);
            paint.setAntiAlias(false);
            paint.setStrokeWidth(1);
            // Only type 0 gets a grid; other types show the white background plus any freehand
            // path.
            if (casier.getTypeCasier()==0) {
                // Cadre
                Rect cadre = new Rect(50, 50, 50, 50);
                canvas.drawRect(cadre, paint);
                drawCasier(canvas, paint, casier.getNbLig(), casier.getNbCol(), casier.getNbSepH(), casier.getNbSepV(), casier.getNom());
            }
            // Drawn last so finger strokes appear over the grid.
            canvas.drawPath(mPath, mPaint);
        }//fin fonction onDraw

        /**
         * Fonction de dessin du casier
         */
        private void drawCasier(Canvas pCanevas, Paint pPaint, int pNbLig, int pNbCol, int pNbSepH, int pNbSepV, String pNom) {
            //calculer la taille du casier en pixel
            largeur = pNbCol*TAILLE_CASIER+(pNbCol+1)*TAILLE_BORD;
            // Width counts nbCol+1 borders and height counts a gap between rows plus one border
            // top and bottom. With multiplier 2, 4 columns and 6 rows this gives width
            // 4*36+5*10=194 and height 6*36+5*4+2*10=256.
            hauteur = pNbLig*TAILLE_CASIER+(pNbLig-1)*TAILLE_ENTRE+2*(TAILLE_BORD);
            // Get the display size using the Resources
            Resources r = _context.getResources();
            DisplayMetrics dm = r.getDisplayMetrics();
            float scale = dm.densityDpi;

            Log.d("scale", "" + scale);

            pPaint.setStyle(Paint.Style.STROKE); //permet de créér juste le contour
            pPaint.setColor(Color.BLACK);
            pCanevas.drawRect(0*scale, 0*scale, 360*scale, 12*scale, pPaint);
            Log.d("brut", "" + 360);
            float test;
            test=Utils.convertDpToPixel(360,_context);
            Log.d("dpToPx", "" + test);
            test= Utils.convertPixelsToDp(360,_context);
            Log.d("pxToDp", "" + test);
            //spécifier le style du trait
            pPaint.setStyle(Paint.Style.STROKE); //permet de créér juste le contour
            pPaint.setColor(Color.BLACK);
            // calcul des coordonnées du contour du casier
            float premierX=xDeb;
            float premierY=xDeb;
            float secondX=xDeb+largeur-MULTIPLICATEUR;
            float secondY=yDeb+TAILLE_BORD-MULTIPLICATEUR;
            Log.d("V",""+premierX+","+premierY+","+secondX+","+secondY);
            // Shifts the outline 20 px down, so with origin 0 the top border starts at y=20.
            premierY+=20;
            secondY+=20;
            if (premierX<=secondX)
                secondX+=1;
            else
                premierX+=1;
            if (premierY<=secondY)
                secondY+=1;
            else
                premierY+=1;
            Log.d("V",""+premierX+","+premierY+","+secondX+","+secondY);
            // Draw order is top border, then every vertical border, then bottom border, all
            // sharing the computed width and height.
            bordHorizontal(pCanevas, pPaint, premierX, premierY);
            // Draws nbCol+1 vertical borders spaced one cell plus one border apart. With
            // multiplier 2 and 4 columns they sit at x=0,46,92,138,184, and the last one ends at
            // 184+10-2=192, the same right edge as the horizontal borders.
            for (int i=0;i<=pNbCol;i++) {
                bordVertical(pCanevas, pPaint, premierX+i*(TAILLE_CASIER+TAILLE_BORD), premierY);
            }
            // Placed so the bottom border ends hauteur-MULTIPLICATEUR below the top border, inside
            // the verticals' span: 266 to 274 against 20 to 276 in the example.
            bordHorizontal(pCanevas, pPaint, premierX, premierY+hauteur-TAILLE_BORD);
        }

        private void bordHorizontal(Canvas pCanevas, Paint pPaint, float X, float Y) {
            // Spans the full outline width minus the multiplier and one border thickness minus the
            // multiplier.
            pCanevas.drawRect(X, Y, X+largeur-MULTIPLICATEUR, Y+TAILLE_BORD-MULTIPLICATEUR, pPaint);
        }
        private void bordVertical(Canvas pCanevas, Paint pPaint, float X, float Y) {
            Log.d("V",""+X+","+Y+","+(X+TAILLE_BORD-MULTIPLICATEUR)+","+(Y+hauteur)+",");
            // Each vertical border runs the whole outline height from the top offset.
            pCanevas.drawRect(X, Y, X+TAILLE_BORD-MULTIPLICATEUR, Y+hauteur, pPaint);

        }


    }//fin de class DessineCasier

}
