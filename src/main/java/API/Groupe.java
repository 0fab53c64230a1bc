/*
 * Un groupe tel qu'il est lu dans la table groupes ; sa place dans la liste des groupes est son
 * numero.
 */
package API;

public class Groupe
{
    private final String name;

    /**
     * Cree un groupe
     *
     * @param name Nom du groupe
     */
    public Groupe(String name)
    {
        this.name = name;
    }

    /**
     * Nom du groupe
     *
     * @return String
     */
    public String getName()
    {
        return name;
    }
}
