/*
 * Demarrage du programme : cree le controleur sur la base de donnees, dans le fil des evenements
 * Swing, ce qui ouvre les vues professeur et administrateur.
 */
package Test;

import javax.swing.SwingUtilities;

public class Main
{
    /**
     * Lance le programme
     *
     * @param args Non utilises
     */
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(() -> new Controller(new BDatabase()));
    }
}
