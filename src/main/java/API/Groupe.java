/*
 * A group of students, known by its name.
 */
package API;

public class Groupe {
    private final String name;

    public Groupe(String name){
        this.name=name;
    }

    public String getName(){
        return this.name;
    }
}
