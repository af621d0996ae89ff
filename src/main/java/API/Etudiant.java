/*
 * A student: nom, prenom and the index of its group in the group list, -1 when it has none.
 */
package API;

public class Etudiant {
    private final String nom;
    private final String prenom;
    private final int groupe;

    public Etudiant(String nom, String prenom, int groupe){
        this.nom=nom;
        this.prenom=prenom;
        this.groupe=groupe;
    }

    public String getNom(){
        return this.nom;
    }

    public String getPrenom(){
        return this.prenom;
    }

    public int getGroupe(){
        return this.groupe;
    }
}
