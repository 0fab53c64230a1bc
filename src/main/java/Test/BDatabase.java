/*
 * Acces a la base MariaDB : lit les etudiants de fi_eleves et les groupes, et execute les SELECT
 * et UPDATE que construit le controleur. La connexion vient des proprietes systeme db.url,
 * db.user et db.password, par defaut la base gestion_eleves en local, root sans mot de passe.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class BDatabase
{
    private final Connection connection;

    /**
     * Ouvre la connexion a la base
     */
    public BDatabase()
    {
        try
        {
            connection = DriverManager.getConnection(
                    System.getProperty("db.url", "jdbc:mariadb://localhost:3306/gestion_eleves"),
                    System.getProperty("db.user", "root"),
                    System.getProperty("db.password", ""));
        } catch (SQLException ex)
        {
            throw new IllegalStateException("Connexion a la base impossible", ex);
        }
    }

    /**
     * Liste de tous les etudiants
     *
     * @return ArrayList
     */
    public ArrayList<Etudiant> getEtuList()
    {
        ArrayList<Etudiant> etudiants = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT nom, prenom, groupe FROM fi_eleves");
             ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                etudiants.add(new Etudiant(rs.getString(1), rs.getString(2), rs.getInt(3)));
            }
        } catch (SQLException ex)
        {
            throw new IllegalStateException("Lecture des etudiants impossible", ex);
        }
        return etudiants;
    }

    /**
     * Liste des groupes dans l'ordre de leur numero
     *
     * @return ArrayList
     */
    public ArrayList<Groupe> getGroupeList()
    {
        ArrayList<Groupe> groupes = new ArrayList<>();
        for (String nom : fetchAll("SELECT nom FROM groupes ORDER BY numero"))
        {
            groupes.add(new Groupe(nom));
        }
        return groupes;
    }

    /**
     * Premiere colonne de chaque ligne d'un SELECT
     *
     * @param sql Requete a executer
     * @return ArrayList
     */
    public ArrayList<String> fetchAll(String sql)
    {
        ArrayList<String> valeurs = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql);
             ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                valeurs.add(rs.getString(1));
            }
        } catch (SQLException ex)
        {
            throw new IllegalStateException("Requete impossible : " + sql, ex);
        }
        return valeurs;
    }

    /**
     * Execute un UPDATE
     *
     * @param sql Requete a executer
     * @return true si une ligne a ete trouvee, false sinon ou en cas d'erreur
     */
    public boolean updateRow(String sql)
    {
        try (PreparedStatement ps = connection.prepareStatement(sql))
        {
            // Le pilote compte les lignes trouvees, meme celles que l'UPDATE laisse telles quelles.
            return ps.executeUpdate() > 0;
        } catch (SQLException ex)
        {
            System.out.println("[-] " + ex.getMessage());
            return false;
        }
    }
}
