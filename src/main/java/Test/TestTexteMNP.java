/*
 * Starts the program by creating the database and a Controller.
 */
package Test;

public class TestTexteMNP {
    public static void main(String[] args){
        //Init the Database
        BDatabase db= new BDatabase();
        //Init the Controller
        new Controller(db);
    }
}
