/*
 * Holds five strings describing one batch, set once through the constructor and read back through
 * getters; with no setters, a changed value needs a new instance. Nothing is checked, so any
 * argument may be null and is returned as given.
 */
package co.classplus.app.data.model.batch.student;

/**
 * An online batch of the video store: its name, code, course, subject and image.
 */
public class StudentBatchList {

    private String name;
    private String batchCode;
    private String courseName;
    private String subjectName;
    private String imageUrl;

    public StudentBatchList(String name, String batchCode, String courseName, String subjectName, String imageUrl) {
        this.name = name;
        this.batchCode = batchCode;
        this.courseName = courseName;
        this.subjectName = subjectName;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
