-- Groups: the id of a group is its index in the list (0, 1, 2...), the number kept in fi_eleves.groupe.
CREATE TABLE IF NOT EXISTS fi_groupes (
    id INT PRIMARY KEY,
    nom VARCHAR(50) NOT NULL
);

-- Students: groupe is -1 while the student has no group.
CREATE TABLE IF NOT EXISTS fi_eleves (
    nom VARCHAR(50) NOT NULL,
    prenom VARCHAR(50) NOT NULL,
    groupe INT NOT NULL DEFAULT -1
);
