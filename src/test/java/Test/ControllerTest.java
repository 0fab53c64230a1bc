/*
 * Tests du programme tel que Main l'assemble : un Controller sur une vraie BDatabase (MariaDB, base
 * de test a part chargee depuis sql/schema.sql avec des lignes inserees ici), avec les vraies vues.
 * Les boutons sont trouves par leur commande, les fenetres par leur titre, et les messages de
 * JOptionPane sont lus puis fermes.
 */
package Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Runs the program end to end against a separate MariaDB database, gestion_eleves_test. A one-time
 * setup builds it from sql/schema.sql and points db.url at it, so each BDatabase opened later uses
 * it. Before each test the rows are refilled and a Controller is built on the Swing thread; the
 * test then waits for windows by title, clicks buttons by action command and reads JOptionPane
 * messages before closing them. Helpers that touch components go through edt, and the 30-second
 * timeout ends polling loops that wait for a window or dialog that never appears.
 */
@Timeout(30)
class ControllerTest
{
    /**
     * Opened once in creerBase and shared by all tests, both to refill rows and to read groups
     * straight from the table.
     */
    private static Connection db;
    private Controller controller;

    /**
     * Cree la base de test avec le schema du projet et pointe le programme dessus
     */
    @BeforeAll
    static void creerBase() throws Exception
    {
        String url = System.getProperty("db.url", "jdbc:mariadb://localhost:3306/gestion_eleves");
        String serveur = url.substring(0, url.lastIndexOf('/') + 1);
        // Setting the system property here is what makes every later BDatabase constructor connect
        // to the test database.
        System.setProperty("db.url", serveur + "gestion_eleves_test");
        String user = System.getProperty("db.user", "root");
        String password = System.getProperty("db.password", "");
        try (Connection c = DriverManager.getConnection(serveur, user, password))
        {
            // This connection names no database because the test database may not exist yet.
            c.createStatement().execute("CREATE DATABASE IF NOT EXISTS gestion_eleves_test");
        }
        db = DriverManager.getConnection(serveur + "gestion_eleves_test", user, password);
        for (String sql : Files.readString(Path.of("sql/schema.sql")).split(";"))
        {
            // Skips blank pieces, such as the whitespace after the final semicolon of the schema
            // file.
            if (!sql.isBlank())
            {
                db.createStatement().execute(sql);
            }
        }
    }

    /**
     * Remet les lignes de test et demarre le programme comme Main
     */
    @BeforeEach
    void demarrer() throws Exception
    {
        Statement st = db.createStatement();
        // Both tables are emptied first so every test starts from the same five students and three
        // groups.
        st.execute("DELETE FROM groupes");
        st.execute("DELETE FROM fi_eleves");
        // Groups are inserted out of numero order, so the first test shows that the combo follows
        // numero (Alpha, Beta, Gamma) and not insertion order.
        st.execute("INSERT INTO groupes VALUES (2, 'Gamma'), (0, 'Alpha'), (1, 'Beta')");
        // The doubled quote stores the name O'Neil. Petit is the only student with group -1, so
        // the assign list should hold exactly one row.
        st.execute("INSERT INTO fi_eleves VALUES ('Dupont', 'Marie', 0), ('Dupuis', 'Paul', 1), "
                + "('O''Neil', 'Sean', 1), ('Petit', 'Tom', -1), ('Roux', 'Noah', 2)");
        // invokeAndWait returns only once the controller and its windows have been created, before
        // the test body starts polling.
        SwingUtilities.invokeAndWait(() -> controller = new Controller(new BDatabase()));
    }

    /**
     * Ferme toutes les fenetres
     */
    @AfterEach
    void fermer() throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            // Disposing every window, dialogs and child frames included, stops the next test's
            // title lookups from finding leftovers.
            for (Window w : Window.getWindows())
            {
                w.dispose();
            }
        });
    }

    /**
     * Execute du code dans le fil Swing et rend son resultat
     */
    private static <T> T edt(Callable<T> code) throws Exception
    {
        // A FutureTask can be run as a Runnable and also keeps the result. get returns that
        // result, or throws an ExecutionException wrapping whatever the code threw.
        FutureTask<T> tache = new FutureTask<>(code);
        SwingUtilities.invokeAndWait(tache);
        return tache.get();
    }

    /**
     * Attend qu'une fenetre de ce titre soit visible
     */
    private static Frame fenetre(String titre) throws Exception
    {
        // Checks every 50 ms with no limit of its own; only the class timeout stops a wait for a
        // title that never shows.
        while (true)
        {
            for (Frame f : Frame.getFrames())
            {
                if (f.isVisible() && f.getTitle().equals(titre))
                {
                    return f;
                }
            }
            Thread.sleep(50);
        }
    }

    /**
     * Composants d'un type dans un conteneur, dans l'ordre
     */
    private static <T> List<T> trouver(Container c, Class<T> type)
    {
        List<T> trouves = new ArrayList<>();
        // Walks depth first, each parent before its children, so get(0) elsewhere means the first
        // match in that order.
        for (Component enfant : c.getComponents())
        {
            if (type.isInstance(enfant))
            {
                trouves.add(type.cast(enfant));
            }
            if (enfant instanceof Container)
            {
                trouves.addAll(trouver((Container) enfant, type));
            }
        }
        return trouves;
    }

    /**
     * Clique, sans attendre, le bouton de cette commande dans une fenetre
     */
    private static void cliquer(Frame f, String commande)
    {
        for (AbstractButton b : trouver(f, AbstractButton.class))
        {
            if (commande.equals(b.getActionCommand()))
            {
                // invokeLater rather than invokeAndWait, because a click may open a modal
                // JOptionPane that blocks until it is closed. The test thread must stay free to
                // close it through message().
                SwingUtilities.invokeLater(b::doClick);
                return;
            }
        }
        throw new AssertionError("Pas de bouton " + commande);
    }

    /**
     * Lit le message du dialogue qui s'ouvre, puis le ferme
     */
    private static String message() throws Exception
    {
        while (true)
        {
            String lu = edt(() ->
            {
                for (Window w : Window.getWindows())
                {
                    if (w instanceof JDialog && w.isVisible())
                    {
                        w.dispose();
                        // The dialog is disposed first and its message is then read.
                        // String.valueOf is needed because getMessage returns an Object.
                        return String.valueOf(trouver(w, JOptionPane.class).get(0).getMessage());
                    }
                }
                return null;
            });
            if (lu != null)
            {
                return lu;
            }
            Thread.sleep(50);
        }
    }

    /**
     * Lignes de la table d'une fenetre, chacune en texte
     */
    private static List<String> lignes(String titre) throws Exception
    {
        Frame f = fenetre(titre);
        return edt(() ->
        {
            JTable t = trouver(f, JTable.class).get(0);
            List<String> lignes = new ArrayList<>();
            for (int i = 0; i < t.getRowCount(); i++)
            {
                List<String> cellules = new ArrayList<>();
                for (int j = 0; j < t.getColumnCount(); j++)
                {
                    // Cells are joined with spaces, so the first student row reads "Dupont Marie
                    // 0".
                    cellules.add(String.valueOf(t.getValueAt(i, j)));
                }
                lignes.add(String.join(" ", cellules));
            }
            return lignes;
        });
    }

    /**
     * Selectionne une ligne d'une liste de l'admin
     */
    private static void selectionner(String titre, int ligne) throws Exception
    {
        Frame f = fenetre(titre);
        edt(() ->
        {
            // In the admin lists, selecting a row is what opens the window titled after that
            // student, as the tests below expect.
            trouver(f, JTable.class).get(0).setRowSelectionInterval(ligne, ligne);
            return null;
        });
    }

    /**
     * Choisit un groupe dans une fenetre et clique son bouton
     */
    private static void choisirEtCliquer(Frame f, int groupe) throws Exception
    {
        edt(() ->
        {
            trouver(f, JComboBox.class).get(0).setSelectedIndex(groupe);
            return null;
        });
        // In ProfView the button filters by the chosen group; in any other frame it sends the
        // controller's move command.
        cliquer(f, f instanceof ProfView ? "pv::GetListFiltered" : "crtll::ActionAddAndMoveGrup");
    }

    /**
     * Groupe d'un etudiant dans la base
     */
    private static int groupe(String nom) throws Exception
    {
        // Reads the database directly, so assertions check what was written rather than what a
        // window shows.
        try (PreparedStatement ps = db.prepareStatement("SELECT groupe FROM fi_eleves WHERE nom = ?"))
        {
            ps.setString(1, nom);
            ResultSet rs = ps.executeQuery();
            // The result of next is not checked, so an unknown name makes getInt throw.
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Recherche avec un texte
     */
    private static void rechercher(String texte) throws Exception
    {
        Frame pv = fenetre("Vue professeur");
        edt(() ->
        {
            trouver(pv, JTextComponent.class).get(0).setText(texte);
            return null;
        });
        cliquer(pv, "pv::SearchStudentPer3Letters");
    }

    @Test
    void demarrageOuvreLesDeuxVuesAvecLesGroupesDansLOrdre() throws Exception
    {
        fenetre("Vue administrateur");
        JComboBox<?> groupes = trouver(fenetre("Vue professeur"), JComboBox.class).get(0);
        assertEquals("Alpha Beta Gamma", edt(() -> groupes.getItemAt(0) + " " + groupes.getItemAt(1) + " " + groupes.getItemAt(2)));
    }

    @Test
    void listeDeTousLesEtudiants() throws Exception
    {
        cliquer(fenetre("Vue professeur"), "pv::GetStudList");
        assertEquals(List.of("Dupont Marie 0", "Dupuis Paul 1", "O'Neil Sean 1", "Petit Tom -1", "Roux Noah 2"),
                lignes("Liste des etudiants"));
    }

    @Test
    void listeDUnGroupe() throws Exception
    {
        choisirEtCliquer(fenetre("Vue professeur"), 1);
        assertEquals(List.of("Dupuis Paul", "O'Neil Sean"), lignes("Liste d'eleve du Beta"));
    }

    @Test
    void rechercheParTroisLettres() throws Exception
    {
        // Only the first three letters count: "Dup" matches Dupont and Dupuis but no other
        // student.
        rechercher("Dupxx");
        assertEquals(List.of("Dupont Marie 0", "Dupuis Paul 1"), lignes("Recherche"));
        // Two letters are refused with a warning dialog.
        rechercher("Du");
        assertEquals("Veuillez ecrire 3 lettres", message());
        rechercher("Xyz");
        assertEquals("Eleve introuvable !", message());
    }

    @Test
    void deplacerUnEtudiant() throws Exception
    {
        cliquer(fenetre("Vue administrateur"), "av::MoveStudGrup");
        selectionner("Deplacer un etudiant", 0);
        choisirEtCliquer(fenetre("Deplacer l'eleve : Dupont Marie"), 2);
        assertEquals("Dupont Marie a bien ete deplace dans le Gamma", message());
        assertEquals(2, groupe("Dupont"));

        // Row 2 is O'Neil, so the apostrophe in the name goes through the move.
        selectionner("Deplacer un etudiant", 2);
        choisirEtCliquer(fenetre("Deplacer l'eleve : O'Neil Sean"), 0);
        assertTrue(message().endsWith("deplace dans le Alpha"));
        assertEquals(0, groupe("O'Neil"));

        selectionner("Deplacer un etudiant", 4);
        // Roux is deleted after his window opens, so the UPDATE finds no row, updateRow gives
        // false, and the failure message appears.
        db.createStatement().execute("DELETE FROM fi_eleves WHERE nom = 'Roux'");
        choisirEtCliquer(fenetre("Deplacer l'eleve : Roux Noah"), 0);
        assertEquals("Roux Noah n'a pas pu etre deplace", message());
    }

    @Test
    void donnerUnGroupeAUnEtudiantSansGroupe() throws Exception
    {
        cliquer(fenetre("Vue administrateur"), "av::AddStudGrup");
        // Only Petit has -1. The expected title is spelled exactly as the program sets it.
        assertEquals(List.of("Petit Tom -1 [AJOUTER]"), lignes("Attriuer un groupe a un etudiant"));
        selectionner("Attriuer un groupe a un etudiant", 0);
        choisirEtCliquer(fenetre("Deplacer l'eleve : Petit Tom"), 1);
        // The message text is not checked; the call only waits for the dialog and closes it.
        message();
        assertEquals(1, groupe("Petit"));
    }

    @Test
    void deplacerApresUneAutreListeOuverte() throws Exception
    {
        // Opening the full student list between the selection and the move must not change which
        // student the move window acts on.
        cliquer(fenetre("Vue administrateur"), "av::MoveStudGrup");
        fenetre("Deplacer un etudiant");
        cliquer(fenetre("Vue professeur"), "pv::GetStudList");
        fenetre("Liste des etudiants");
        selectionner("Deplacer un etudiant", 1);
        choisirEtCliquer(fenetre("Deplacer l'eleve : Dupuis Paul"), 2);
        message();
        assertEquals(2, groupe("Dupuis"));
    }

    @Test
    void unSecondClicEcritLeSecondChoix() throws Exception
    {
        cliquer(fenetre("Vue administrateur"), "av::MoveStudGrup");
        selectionner("Deplacer un etudiant", 0);
        Frame modal = fenetre("Deplacer l'eleve : Dupont Marie");
        // The same window is used twice, so the second choice has to overwrite the first in the
        // database.
        choisirEtCliquer(modal, 1);
        message();
        choisirEtCliquer(modal, 2);
        message();
        assertEquals(2, groupe("Dupont"));
    }

    @Test
    void avecDeuxModalesChacuneDeplaceSonEtudiant() throws Exception
    {
        cliquer(fenetre("Vue administrateur"), "av::MoveStudGrup");
        selectionner("Deplacer un etudiant", 0);
        // Two move windows are open at once, and each one must keep its own student.
        Frame x = fenetre("Deplacer l'eleve : Dupont Marie");
        selectionner("Deplacer un etudiant", 1);
        choisirEtCliquer(fenetre("Deplacer l'eleve : Dupuis Paul"), 0);
        message();
        choisirEtCliquer(x, 2);
        message();
        assertEquals(2, groupe("Dupont"));
        assertEquals(0, groupe("Dupuis"));
    }
}
