/*
 * Vue professeur : un menu deroulant des groupes, un champ de recherche et trois boutons (tous les
 * etudiants, les etudiants du groupe choisi, la recherche par les 3 premieres lettres du nom) dont
 * les commandes vont au controleur.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProfView extends BFrame
{
    private final JComboBox<String> groupes = new JComboBox<>();
    private final JTextField recherche = new JTextField(10);

    /**
     * Ouvre la vue professeur
     *
     * @param e Liste des etudiants
     * @param g Liste des groupes
     * @param listener Recoit les commandes des boutons
     */
    public ProfView(ArrayList<Etudiant> e, ArrayList<Groupe> g, ActionListener listener)
    {
        super("Vue professeur", 100, 100, 420, 160, null, new JPanel());
        for (Groupe groupe : g)
        {
            groupes.addItem(groupe.getName());
        }
        JPanel contenu = (JPanel) getContentPane();
        contenu.add(bouton("Tous les etudiants", "pv::GetStudList", listener));
        contenu.add(groupes);
        contenu.add(bouton("Eleves du groupe", "pv::GetListFiltered", listener));
        contenu.add(recherche);
        contenu.add(bouton("Rechercher", "pv::SearchStudentPer3Letters", listener));
        revalidate();
    }

    /**
     * Cree un bouton qui envoie sa commande au controleur
     *
     * @param texte Texte du bouton
     * @param commande Commande envoyee
     * @param listener Controleur
     * @return JButton
     */
    static JButton bouton(String texte, String commande, ActionListener listener)
    {
        JButton bouton = new JButton(texte);
        bouton.setActionCommand(commande);
        bouton.addActionListener(listener);
        return bouton;
    }

    /**
     * Nom du groupe choisi
     *
     * @return String
     */
    public String getComboSelection()
    {
        return (String) groupes.getSelectedItem();
    }

    /**
     * Place du groupe choisi dans la liste
     *
     * @return int
     */
    public int getComboSelectionIndex()
    {
        return groupes.getSelectedIndex();
    }

    /**
     * Texte de la recherche
     *
     * @return String
     */
    public String getSearchStud()
    {
        return recherche.getText();
    }
}
