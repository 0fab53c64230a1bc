/*
 * Vue administrateur, a cote de la vue professeur : deux boutons, deplacer un etudiant dans un
 * autre groupe et donner un groupe a un etudiant qui n'en a pas, dont les commandes vont au
 * controleur.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class AdminView extends BFrame
{
    /**
     * Ouvre la vue administrateur
     *
     * @param e Liste des etudiants
     * @param g Liste des groupes
     * @param listener Recoit les commandes des boutons
     */
    public AdminView(ArrayList<Etudiant> e, ArrayList<Groupe> g, ActionListener listener)
    {
        super("Vue administrateur", 540, 100, 420, 160, null, new JPanel());
        JPanel contenu = (JPanel) getContentPane();
        contenu.add(ProfView.bouton("Deplacer un etudiant", "av::MoveStudGrup", listener));
        contenu.add(ProfView.bouton("Attribuer un groupe", "av::AddStudGrup", listener));
        revalidate();
    }
}
