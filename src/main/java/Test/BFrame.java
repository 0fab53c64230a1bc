/*
 * Fenetre du programme : elle s'ouvre avec son titre, sa place, sa taille et son contenu. Fermer
 * une fenetre sans parent termine le programme ; fermer une fenetre fille ne ferme qu'elle.
 */
package Test;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BFrame extends JFrame
{
    /**
     * Ouvre une fenetre
     *
     * @param title Titre de la fenetre
     * @param x Position en X
     * @param y Position en Y
     * @param width Largeur
     * @param height Hauteur
     * @param parent Fenetre parente, null pour une fenetre principale
     * @param content Contenu de la fenetre
     */
    public BFrame(String title, int x, int y, int width, int height, BFrame parent, JPanel content)
    {
        super(title);
        setDefaultCloseOperation(parent == null ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
        setBounds(x, y, width, height);
        setContentPane(content);
        setVisible(true);
    }
}
