/*
 * Connects the professor view, the admin view and the database: it loads the student and group
 * lists, builds both views with itself as their listener, then routes each button's action command
 * to code that builds a read-only JTable and opens it in a new BFrame. A listened table stores
 * itself in currentJTableUse just before valueChanged reads the selection from that field.
 * Selecting a "[DEPLACER]" or "[AJOUTER]" row fills tmpStud and list and opens a modal. Its button
 * puts back that modal's tmpStud and list, then sends "crtll::ActionAddAndMoveGrup", which reads
 * them.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class Controller implements ActionListener, ListSelectionListener
{
    /**
     * Supplies the student and group lists and runs the SELECT and UPDATE strings built in
     * actionPerformed.
     */
    private final BDatabase db;
    private final ProfView pv;
    private final AdminView av;
    /**
     * Set only by DisplayModal and used as the parent of the move result dialogs, so they attach
     * to the last modal opened.
     */
    private BFrame currentModal;
    /**
     * e is read again from the database at the start of every actionPerformed call, while g is
     * read only in the constructor and feeds the group combo box.
     */
    private ArrayList<Etudiant> e;
    private ArrayList<Groupe> g;
    /**
     * Set by the selection listener of each DisplayWithListner table just before it calls
     * valueChanged, so valueChanged reads rows from the table in which they were selected.
     */
    private JTable currentJTableUse;
    
    // Variables globales
    private JComboBox<String> list;
    /**
     * Holds nom at index 0 and prenom at index 1 after a row selection; each click of the move
     * command puts the chosen group index at 2 and builds its UPDATE from all three.
     */
    private ArrayList<String> tmpStud;
    
    
    /**
     * The lists are fetched before the views are built because both views take them, and passing
     * this makes the controller the listener for their buttons.
     */
    public Controller(BDatabase db)
    {
        this.db = db;
        e = this.db.getEtuList();
        g = this.db.getGroupeList();
        this.pv = new ProfView(e, g, this);
        System.out.println("[+] Demarrage de la vue professeur -> " + this.pv);
        this.av = new AdminView(e, g, this);
        System.out.println("[+] Demarrage de la vue Administrateur -> " + this.av);
    }

    /**
     * Creation de la JTable pour afficher les elements
     *
     * @param data Contenu de la liste
     * @param title Titre de la liste
     * @return JTable
     */
    private JTable createJTable(Object[][] data, String[] title)
    {
        // The anonymous subclass returns false from editCellAt, so clicks never open a cell
        // editor; row selection still works, and valueChanged depends on that.
        return new JTable(data, title)
        {
            /**
             * Aucune cellule n'est editable
             */
            @Override
            public boolean editCellAt(int row, int column, EventObject e)
            {
                return false;
            }
        };
    }

    /**
     * Double les apostrophes d'une valeur inseree dans une requete SQL
     *
     * @param valeur Valeur a inserer
     * @return Valeur echappee
     */
    private String echapper(String valeur)
    {
        // Null is returned as is; otherwise each quote is doubled so the value stays inside a
        // quoted SQL literal, e.g. O'Neil becomes O''Neil.
        return valeur == null ? null : valeur.replace("'", "''");
    }

    /**
     * Charge une nouvelle vue
     *
     * @param parent BFrame
     * @param frameTitle Titre de la vue
     * @param size_x Largeur
     * @param size_y Hauteur
     * @param loca_x Position en X
     * @param loca_y Position en Y
     * @param liste Liste a afficher dans la fenetre
     */
    private void Display(BFrame parent, String frameTitle, int size_x, int size_y, int loca_x, int loca_y, JTable liste)
    {
        JPanel forModal = new JPanel();
        liste.getTableHeader().setReorderingAllowed(false);
        liste.setFillsViewportHeight(true);
        
        forModal.add(liste);
        new BFrame(frameTitle, loca_x, loca_y, size_x, size_y, parent, forModal);
    }
    
    /**
     * Charge une nouvelle vue et ecoute la selection des lignes de la liste
     *
     * @param parent BFrame
     * @param frameTitle Titre de la vue
     * @param size_x Largeur
     * @param size_y Hauteur
     * @param loca_x Position en X
     * @param loca_y Position en Y
     * @param liste Liste a afficher dans la fenetre
     */
    private void DisplayWithListner(BFrame parent, String frameTitle, int size_x, int size_y, int loca_x, int loca_y, JTable liste)
    {
        JPanel forModal = new JPanel();
        ListSelectionModel lsm = liste.getSelectionModel();
        // The listener is added to this table's selection model, so choosing a row in it calls
        // valueChanged on this table.
        lsm.addListSelectionListener(ev ->
        {
            currentJTableUse = liste;
            valueChanged(ev);
        });
        liste.getTableHeader().setReorderingAllowed(false);
        liste.setFillsViewportHeight(true);
        
        forModal.add(liste);
        new BFrame(frameTitle, loca_x, loca_y, size_x, size_y, parent, forModal);
    }
    
    

    /**
     * Envoi une fenetre modal
     *
     * @param parent BFrame dont la fenetre actuelle va heriter l'instance
     * @param frameTitle Titre de la fenetre
     * @param size_x Taille sur l'axe X
     * @param size_y Taille sur l'axe Y
     * @param loca_x Placement sur l'axe X
     * @param loca_y Placement sur l'axe Y
     * @param modal Contenu de la fenetre sous forme de panel
     */
    private void DisplayModal(BFrame parent, String frameTitle, int size_x, int size_y, int loca_x, int loca_y, JPanel modal)
    {
        // The reference is kept so the success or error dialog of a later move appears over this
        // modal.
        currentModal = new BFrame(frameTitle, loca_x, loca_y, size_x, size_y, parent, modal);
    }

    /**
     * Gere les actions et les appelle lorsque les boutons sont tiré
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Variables utilitaires
        String command = e.getActionCommand();
        // Both values are read from the professor view on every action, including admin commands
        // that do not use them.
        String groupeOption = pv.getComboSelection();
        int groupeIndex = pv.getComboSelectionIndex();
        String text = pv.getSearchStud();

        // Reloading here makes a move done earlier appear in any list built afterwards.
        this.e = db.getEtuList();
        if (Objects.equals(command, "pv::GetStudList"))       // Liste de tous les eleves
        {
            String[][] data = new String[this.e.size()][2];
            String[] titre =
            {
                "Nom",
                "Prenom",
                "Groupe"
            };
            // Builds one row per student: nom, prenom and the group number as text.
            for (int i = 0; i <= this.e.size() - 1; i++)
            {
                String[] info =
                {
                    this.e.get(i).getNom(),
                    this.e.get(i).getPrenom(),
                    String.valueOf(this.e.get(i).getGroupe())
                };
                data[i] = info;
            }

            // The window opens at the professor view's current position, with the view as parent.
            Display(pv, "Liste des etudiants", 350, 400, pv.getX(), pv.getY(), createJTable(data, titre));
        } else if (Objects.equals(command, "pv::GetListFiltered"))       // Liste des eleves du groupe choisi
        {
            String[][] data = new String[this.e.size()][1];
            String[] titre =
            {
                "Nom",
                "Prenom"
            };

            // j counts matching students; matches are packed into the first j slots of data.
            int j = 0;
            for (int i = 0; i <= this.e.size() - 1; i++)
            {
                // The student's group number is compared with the combo box index, so combo order
                // must match the group numbering.
                if (this.e.get(i).getGroupe() == groupeIndex)
                {
                    String[] info =
                    {
                        this.e.get(i).getNom(),
                        this.e.get(i).getPrenom()
                    };

                    data[j] = info;
                    j++;
                }
            }
            // Copies only the j filled rows so the table has no empty trailing rows; e.g. 5
            // students with 2 in the group give a 2-row table.
            String[][] data_final = new String[j][1];
            for (int x = 0; x <= j - 1; x++)
            {
                data_final[x] = data[x];
            }

            Display(pv, "Liste d'eleve du " + groupeOption, 350, 400, pv.getX(), pv.getY(), createJTable(data_final, titre));
        } else if (Objects.equals(command, "pv::SearchStudentPer3Letters"))       // Recherche par les 3 premieres lettres du nom
        {
            // At least three characters are required and only the first three are used: "Dupont"
            // gives the pattern 'Dup%'.
            if (text != null && text.length() >= 3)
            {
                String debut = echapper(text.substring(0, 3));

                // On exécute une requête qui va chercher ces coordonnées
                ArrayList<String> filtreEleveNom = db.fetchAll("SELECT nom FROM fi_eleves WHERE nom LIKE '" + debut + "%'");
                // The three queries share one WHERE clause, and their results are paired by
                // position i below, which assumes the database returns them in the same order.
                ArrayList<String> filtreElevePrenom = db.fetchAll("SELECT prenom FROM fi_eleves WHERE nom LIKE '" + debut + "%'");
                ArrayList<String> filtreEleveGroupe = db.fetchAll("SELECT groupe FROM fi_eleves WHERE nom LIKE '" + debut + "%'");

                System.out.println(filtreEleveGroupe.size() + filtreElevePrenom.size() + filtreEleveGroupe.size());
                // If any of the three result lists is empty, an error dialog is shown instead of a
                // table.
                if (filtreEleveGroupe.size() == 0 || filtreEleveNom.size() == 0 || filtreElevePrenom.size() == 0)
                {
                    JOptionPane.showMessageDialog(pv, "Eleve introuvable !", "Erreur.", JOptionPane.ERROR_MESSAGE);
                } else
                {
                    String[] titre =
                    {
                        "Nom",
                        "Prenom",
                        "Groupe"
                    };

                    String[][] data = new String[filtreEleveNom.size()][2];

                    // The row count comes from the nom list; the prenom and groupe lists are
                    // indexed with the same i.
                    for (int i = 0; i <= filtreEleveNom.size() - 1; i++)
                    {
                        data[i] = new String[]
                        {
                            filtreEleveNom.get(i),
                            filtreElevePrenom.get(i),
                            String.valueOf(filtreEleveGroupe.get(i))
                        };
                    }
                    Display(pv, "Recherche", 350, 400, pv.getX(), pv.getY(), createJTable(data, titre));
                }
            } else
            {
                // Reached when the search text is null or shorter than three characters.
                JOptionPane.showMessageDialog(pv, "Veuillez ecrire 3 lettres", "Erreur.", JOptionPane.ERROR_MESSAGE);
            }
        } else if (Objects.equals(command, "av::MoveStudGrup"))
        {
            // Lists every student with a fourth "Action" cell holding "[DEPLACER]", the marker
            // valueChanged looks for in the selected row.
            Object[][] data = new Object[this.e.size()][3];
            String[] titre =
            {
                "Nom",
                "Prenom",
                "Groupe",
                "Action"
            };
            for (int i = 0; i <= this.e.size() - 1; i++)
            {
                Object[] info =
                {
                    this.e.get(i).getNom(),
                    this.e.get(i).getPrenom(),
                    String.valueOf(this.e.get(i).getGroupe()),
                    "[DEPLACER]"
                };
                data[i] = info;
            }

            // Uses the listener variant so that selecting a row opens the move modal.
            DisplayWithListner(av, "Deplacer un etudiant", 350, 400, av.getX(), av.getY(), createJTable(data, titre));
        } else if (Objects.equals(command, "av::AddStudGrup"))
        {
            Object[][] data = new Object[this.e.size()][3];
            String[] titre =
            {
                "Nom",
                "Prenom",
                "Groupe",
                "Action"
            };
            int j = 0;
            for (int i = 0; i <= this.e.size() - 1; i++)
            {
                // Only students whose group equals -1 are listed, each marked "[AJOUTER]".
                if (this.e.get(i).getGroupe() == -1)
                {
                    Object[] info =
                    {
                        this.e.get(i).getNom(),
                        this.e.get(i).getPrenom(),
                        String.valueOf(this.e.get(i).getGroupe()),
                        "[AJOUTER]"
                    };
                    data[j] = info;
                    j++;
                }
            }
            // As in the filtered list, only the j matched rows are copied into the array given to
            // the table.
            Object[][] data_final = new Object[j][];
            for (int x = 0; x <= j - 1; x++)
            {
                data_final[x] = data[x];
            }

            DisplayWithListner(av, "Attriuer un groupe a un etudiant", 350, 400, av.getX(), av.getY(), createJTable(data_final, titre));
        } else if (Objects.equals(command, "crtll::ActionAddAndMoveGrup"))
        {
            // Je prends la valeur selectioné pour le déplacement
            tmpStud.add(2, String.valueOf(this.list.getSelectedIndex()));
            
            // On defini la requete et on ecrit une entré dans la DB
            String query = "UPDATE fi_eleves SET groupe=" + this.tmpStud.get(2) + " WHERE nom=\'" + echapper(this.tmpStud.get(0)) + "\' AND prenom=\'" + echapper(this.tmpStud.get(1)) + "\'";
            // At this point tmpStud holds nom, prenom and the combo index, so the stored group
            // number is the index of the chosen item; e.g. choosing the second item sets groupe=1.
            System.out.println(query);
            // updateRow reports success as a boolean; only on success is the student list
            // reloaded.
            if(db.updateRow(query))
            {
                // The dialog names the student and the item text of the combo box, not its index.
                JOptionPane.showMessageDialog(this.currentModal, this.tmpStud.get(0) + " " + this.tmpStud.get(1)+ " a bien ete deplace dans le " + this.list.getSelectedItem() , "Deplacement effectue", JOptionPane.INFORMATION_MESSAGE);
        
                // On recharge la liste des élèves
                this.e = db.getEtuList();
                // The log prints prenom before nom, the reverse of the dialog order.
                System.out.println("[+] Modification de " + this.tmpStud.get(1) + " " + this.tmpStud.get(0) + " effectue");
            } else
            {
                JOptionPane.showMessageDialog(this.currentModal, this.tmpStud.get(0) + " " + this.tmpStud.get(1) + " n'a pas pu etre deplace", "Erreur lors du deplacement", JOptionPane.ERROR_MESSAGE);
            }    
        }
    }

    /**
     * Gere la selection d'une ligne dans une table
     *
     * @param e
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Skips events sent while the selection is still changing, so the modal opens once per
        // final selection.
        if (!e.getValueIsAdjusting())
        {
            // On verifie quelle case a ete selectionné
            int[] cell = currentJTableUse.getSelectedRows();
            

            // Si au moins une ligne est selectionnee
            int collumnCount = currentJTableUse.getColumnCount();
            // Only the first selected row, cell[0], is examined even if several rows are selected.
            if (cell.length > 0)
            {
                // Every column of that row is checked against the markers; in the move table
                // "[DEPLACER]" sits in column 3.
                for (int i = 0; i < collumnCount; i++)
                {
                    TableModel tm = currentJTableUse.getModel();
                    Object value = tm.getValueAt(cell[0], i);
                    if (Objects.equals(value, "[DEPLACER]") || Objects.equals(value, "[AJOUTER]"))
                    {
                        // The modal is one GridBagLayout row: the label at x=0, spacer labels, the
                        // combo box at x=3, more spacers and the button at x=6, placed through
                        // BLayout.
                        JPanel forModal = new JPanel(new GridBagLayout());
                        BLayout settings = new BLayout();
                        
                        // On initialise la liste pour mettre les valeurs
                        tmpStud = new ArrayList<String>();
                        
                        // On stock l'info sur l'eleve qui sera déplacé
                        tmpStud.add((String) tm.getValueAt(cell[0], 0));
                        // A new tmpStud is made for each selection; the modal's button puts its
                        // own back before the move.
                        tmpStud.add((String) tm.getValueAt(cell[0], 1));
                        
                        // On ajoute un label
                        settings.setPositionX(0);
                        settings.setPositionY(0);
                        JLabel intro = new JLabel("Deplacer " + tm.getValueAt(cell[0], 0) + " " + tm.getValueAt(cell[0], 1) +  " dans le groupe : ");
                        forModal.add(intro, settings);

                        // Espace 
                        settings.setPositionX(1);
                        settings.setPositionY(0);
                        forModal.add(new JLabel(" "), settings);
                    
                        // Espace 
                        settings.setPositionX(2);
                        settings.setPositionY(0);
                        forModal.add(new JLabel(" "), settings);
                        
                        
                        // On crée un menu déroulant
                        settings.setPositionX(3);
                        settings.setPositionY(0);
                        // A new combo box is created for each modal and filled in g's order, so
                        // the selected index is the position of the group in g.
                        this.list = new JComboBox<>();
                        for (Groupe groupe : g)
                        {
                            list.addItem(groupe.getName());
                        }
                        forModal.add(list, settings);

                        // Espace 
                        settings.setPositionX(4);
                        settings.setPositionY(0);
                        forModal.add(new JLabel(" "), settings);

                        // Espace 
                        settings.setPositionX(5);
                        settings.setPositionY(0);
                        forModal.add(new JLabel(" "), settings);
                        
                        // On rajoute un bouton de déplacement
                        settings.setPositionX(6);
                        settings.setPositionY(0);
                        JButton moveBtn = new JButton("Deplacer");
                        // This command brings the button press back into actionPerformed's move
                        // branch, which reads tmpStud and this combo box.
                        moveBtn.setActionCommand("crtll::ActionAddAndMoveGrup");
                        ArrayList<String> etudiant = tmpStud;
                        JComboBox<String> choix = list;
                        moveBtn.addActionListener(ev ->
                        {
                            tmpStud = etudiant;
                            list = choix;
                            actionPerformed(ev);
                        });
                        forModal.add(moveBtn, settings);

                        // On envoit ensuite la fenetre modal a l'user
                        DisplayModal(av, "Deplacer l'eleve : " + tm.getValueAt(cell[0], 0) + " " + tm.getValueAt(cell[0], 1), 500, 250, av.getX(), av.getY(), forModal);
                    }
                }
            }
        }
    }
}
