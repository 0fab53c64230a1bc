/*
 * Contraintes de placement d'un GridBagLayout, avec des noms francais pour choisir la case.
 */
package Test;

import java.awt.GridBagConstraints;

public class BLayout extends GridBagConstraints
{
    /**
     * Choisit la colonne de la case
     *
     * @param x Colonne
     */
    public void setPositionX(int x)
    {
        gridx = x;
    }

    /**
     * Choisit la ligne de la case
     *
     * @param y Ligne
     */
    public void setPositionY(int y)
    {
        gridy = y;
    }
}
