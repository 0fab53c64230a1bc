/*
 * Tables du programme avec des lignes d'exemple : les groupes, numerotes 0, 1, 2 dans l'ordre de la
 * liste, et les etudiants de fi_eleves (groupe -1 : sans groupe). Pas d'index sur nom.
 */
DROP TABLE IF EXISTS fi_eleves;
DROP TABLE IF EXISTS groupes;
CREATE TABLE groupes (numero INT PRIMARY KEY, nom VARCHAR(50) NOT NULL);
CREATE TABLE fi_eleves (nom VARCHAR(50) NOT NULL, prenom VARCHAR(50) NOT NULL, groupe INT NOT NULL DEFAULT -1);
INSERT INTO groupes VALUES (0, 'Groupe A'), (1, 'Groupe B'), (2, 'Groupe C');
INSERT INTO fi_eleves VALUES ('Dupont', 'Marie', 0), ('Dupuis', 'Paul', 1), ('Durand', 'Luc', 2),
    ('Martin', 'Julie', 0), ('Martinez', 'Hugo', 1), ('Bernard', 'Lea', 2), ('Lefebvre', 'Louis', 0),
    ('O''Neil', 'Sean', 1), ('Roux', 'Noah', 2), ('Petit', 'Tom', -1), ('Moreau', 'Emma', -1),
    ('Garcia', 'Ines', -1);
