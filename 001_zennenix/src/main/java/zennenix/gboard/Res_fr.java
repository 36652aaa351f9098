/*
 * French labels for the same keys as the other Res_ bundles. ResourceBundle.getBundle picks this
 * class for locales with language fr, such as fr_FR or fr_CA, when no class for that country
 * exists.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_fr extends ListResourceBundle {
	
	/**
	 * Leading and trailing spaces in values such as "  LP: " are returned unchanged, so trimming
	 * them alters the spacing wherever the text is placed next to other text.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "Réglage du set de couleurs: " },
		{ "Color", "Couleur" },
		{ "Bitmap", "Bitmap" },
		{ "Background", "Arrière-plan" },
		{ "Browse", "Feuilleter" },
		{ "Board", "Plateau" },
		{ "Checker_Red", "Pion rouge" },
		{ "Checker_Green", "Pion vert" },
		{ "Point_Red", "Flèche rouge" },
		{ "Point_Green", "Flèche verte" },
		{ "OK", "  OK  " },
		{ "Cancel", "Annuler" },
		{ "Choose_Gif", "Choisir Gif" },
		{ "Score", "Score: " },
		{ "ML", "  LP: "},
		{ "P", "  Pips:"},
		{ "T", " Thorpe:"},
		{ "to_move", " doit jouer"},
		{ "to_move_or_double", " doit jouer ou doubler"},
		{ "Zennenix_Select", "Sélection du set de couleurs" },
		{ "Select_a_ColorSet", "Sélectionnez un set de couleurs" },	
		{ "Or_enter_a_new_name", "ou introduire un nouveau descriptif" },
		{ "Zennenix_Customize", "Réglage vitesse des pions" },
		{ "Movement", "Mouvement" },
		{ "Constant", "Constant" },
		{ "SelectTheme", "Choisir un thème" },
		{ "Select_a_Theme", "Choisissez un thème:" },
		{ "downloadMoreThemes", "Décharger des autres thèmes ..." },
		{ "preview", "Avant-première" }
       };

    @Override
    public Object[][] getContents() { return entries; }
}
