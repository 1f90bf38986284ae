/*
 * Holds one review's fields as strings, each set once in the constructor. It also holds a select
 * flag, which starts false and is the only value that can change afterwards.
 */
package com.lanvivo.skeleton;

/**
 * One review of get_reviews.php, and whether its row is expanded.
 */
public class ReviewData {
    private String id;
    private String u_id;
    private String visit_date;
    private String stylish;
    private String review_summery;
    private String full_review;
    private String rating;
    private String image_path;
    private String status;
    private String time;
    private String user_name;
    /**
     * Defaults to false, so every review starts collapsed until setSelect(true) is called.
     */
    private boolean select;

    /**
     * Eleven string parameters in a fixed order, so swapping two of them still compiles. Match
     * this order: id, u_id, visit date, stylist, summary, full review, rating, image path, status,
     * time, user name.
     */
    public ReviewData(String id, String u_id, String visit_date, String stylish,
                      String review_summery, String full_review, String rating, String image_path,
                      String status, String time, String user_name) {
        this.id = id;
        this.u_id = u_id;
        this.visit_date = visit_date;
        this.stylish = stylish;
        this.review_summery = review_summery;
        this.full_review = full_review;
        this.rating = rating;
        this.image_path = image_path;
        this.status = status;
        this.time = time;
        this.user_name = user_name;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public String getStylish() {
        return stylish;
    }

    public String getReview_summery() {
        return review_summery;
    }

    public String getFull_review() {
        return full_review;
    }

    /**
     * Returned as the string given, not parsed into a number.
     */
    public String getRating() {
        return rating;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
