/*
 * The MariaDB access over JDBC, with the url, user and password of database.properties.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Every query and update of the class goes through the one connection opened here.
 */
public class BDatabase {
    private final Connection connection;

    public BDatabase(){
        try (InputStream in = BDatabase.class.getResourceAsStream("/database.properties")) {
            Properties settings = new Properties();
            settings.load(in);
            this.connection = DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("Connexion a la base impossible", e);
        }
    }

    public ArrayList<Etudiant> getEtuList(){
        ArrayList<Etudiant> etudiants = new ArrayList<>();
        try (Statement st = this.connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT nom, prenom, groupe FROM fi_eleves")) {
            while (rs.next()) {
                // Every row of fi_eleves becomes one Etudiant, in the order the server returns
                // them; a SQL NULL in groupe comes back from getInt as 0.
                etudiants.add(new Etudiant(rs.getString("nom"), rs.getString("prenom"), rs.getInt("groupe")));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return etudiants;
    }

    /**
     * Group i of this list is the group whose id, kept in fi_eleves.groupe, is i.
     */
    public ArrayList<Groupe> getGroupeList(){
        ArrayList<Groupe> groupes = new ArrayList<>();
        // List position equals the id only when the ids start at 0 and have no gaps; with ids 0,
        // 1, 3, the group of id 3 sits at index 2.
        for (String nom : this.fetchAll("SELECT nom FROM fi_groupes ORDER BY id")) {
            groupes.add(new Groupe(nom));
        }
        return groupes;
    }

    /**
     * Returns the first column of each row as a string, in result order, or an empty list when no
     * row matches; SQL errors become IllegalStateException, as in getEtuList.
     */
    public ArrayList<String> fetchAll(String sql){
        ArrayList<String> values = new ArrayList<>();
        try (Statement st = this.connection.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public boolean updateRow(String sql){
        try (Statement st = this.connection.createStatement()) {
            // True only when at least one row changed; a statement that matches no row returns
            // false, just like a statement that fails.
            return st.executeUpdate(sql) > 0;
        } catch (SQLException e) {
            // Unlike the readers, a failing update is printed and reported as false rather than
            // thrown, so the caller sees both cases the same way.
            System.out.println("[-] " + e.getMessage());
            return false;
        }
    }
}
