/*
 * Un etudiant tel qu'il est lu dans la table fi_eleves : son nom, son prenom et le numero de son
 * groupe (-1 quand il n'a pas encore de groupe).
 */
package API;

public class Etudiant
{
    private final String nom;
    private final String prenom;
    private final int groupe;

    /**
     * Cree un etudiant
     *
     * @param nom Nom de l'etudiant
     * @param prenom Prenom de l'etudiant
     * @param groupe Numero du groupe, -1 sans groupe
     */
    public Etudiant(String nom, String prenom, int groupe)
    {
        this.nom = nom;
        this.prenom = prenom;
        this.groupe = groupe;
    }

    /**
     * Nom de l'etudiant
     *
     * @return String
     */
    public String getNom()
    {
        return nom;
    }

    /**
     * Prenom de l'etudiant
     *
     * @return String
     */
    public String getPrenom()
    {
        return prenom;
    }

    /**
     * Numero du groupe de l'etudiant, -1 sans groupe
     *
     * @return int
     */
    public int getGroupe()
    {
        return groupe;
    }
}
