/*
 * Splits a set of records into fixed-size pages and returns the records of the current page.
 * setRecords copies the set into an array for indexed access. The page count, the first and last
 * row numbers and the page's records are recomputed from the record count, rowsPerPage and
 * currentPageNo each time their getters run. Setters for those derived values only change fields
 * that the getters then overwrite. So the inputs that count are setRecords, setRowsPerPage and
 * setCurrentPageNo, and the first two must be called before any computed getter.
 */
package com.valmeto.ilm.partition.domain;

import java.math.BigInteger;
import java.util.LinkedHashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public class PaginationHelper
{
   private Integer currentPageNo         = null;
   private Integer totalPages            = null;
   private boolean nextPage              = false;
   private Integer rowsPerPage           = null;
   private BigInteger totalRecords       = null;
   private Set records                   = null;
   private Set currentPageRecords        = null;
   private Object[] recordsArray         = null;
   
   private Integer beginRowInCurrentPage = null;
   private Integer endRowInCurrentPage   = null;
   
   public Integer getBeginRowInCurrentPage() 
   {
      // Row numbers are 1-based; for example, 10 rows per page on page 3 gives (10 * 2) + 1 = 21.
      if(getCurrentPageNo() == 1)
         beginRowInCurrentPage = 1;
      else
         beginRowInCurrentPage = ((getRowsPerPage()) * (getCurrentPageNo() - 1)) + 1;
           
      return beginRowInCurrentPage;
   }

   public void setBeginRowInCurrentPage(Integer beginRowInCurrentPage) 
   {
      this.beginRowInCurrentPage = beginRowInCurrentPage;
   }
   
   public Integer getEndRowInCurrentPage() 
   {
      // The last page, or any page number past it, ends at the total record count. For 25 records
      // at 10 per page, page 3 ends at row 25 and page 2 ends at 10 * 2 = 20.
      if(getCurrentPageNo() >= getTotalPages())
         endRowInCurrentPage = getTotalRecords().intValue();
      else
         endRowInCurrentPage = getRowsPerPage()*getCurrentPageNo();
      
      return endRowInCurrentPage;
   }

   public void setEndRowInCurrentPage(Integer endRowInCurrentPage) 
   {
      this.endRowInCurrentPage = endRowInCurrentPage;
   }

   public Integer getCurrentPageNo() 
   {
      // A null or 0 page number is treated as page 1 and stored, so paging always starts from 1.
      if((currentPageNo == null) || (currentPageNo == 0))
         currentPageNo = 1;
      
      return currentPageNo;
   }
   
   public void setCurrentPageNo(Integer currentPageNo) 
   {
      this.currentPageNo = currentPageNo;
   }
   
   public Integer getTotalPages() 
   { 
      // Ceiling division of the record count by rowsPerPage: 25 records at 10 per page give
      // quotient 2 and remainder 5, so 3 pages; 20 records give exactly 2; an empty set gives 0.
      BigInteger[] divisionArray = getTotalRecords().divideAndRemainder(BigInteger.valueOf(getRowsPerPage()));
      Integer quotient = divisionArray[0].intValue();
      Integer remainder = divisionArray[1].intValue();
 
      if(remainder>0)
         totalPages = quotient + 1;
      else
         totalPages = quotient;
      
      return totalPages;
   }
 
   public void setTotalPages(Integer totalPages) 
   {
      this.totalPages = totalPages;
   }
   
   public boolean isNextPage() 
   {
      nextPage = getCurrentPageNo().equals(getTotalPages());
      return nextPage;
   }
   
   public void setNextPage(boolean nextPage) 
   {
      this.nextPage = nextPage;
   }
   
   public Integer getRowsPerPage() 
   {
      return rowsPerPage;
   }
   
   public void setRowsPerPage(Integer rowsPerPage) 
   {
      this.rowsPerPage = rowsPerPage;
   }
   
   public BigInteger getTotalRecords() 
   {
      // Always taken from the current size of the records set, so a value passed to
      // setTotalRecords is replaced on the next call.
      totalRecords = BigInteger.valueOf(getRecords().size());
      return totalRecords;
   }
   
   public void setTotalRecords(BigInteger totalRecords) 
   {
      this.totalRecords = totalRecords;
   }
   
   public Set getRecords() 
   {
      
      
      return records;
   }
   
   public void setRecords(Set records) 
   {
      this.records = records;
      
      // Convert the Set into an Array for indexed page access
      recordsArray = records.toArray();
   }

   public Set getCurrentPageRecords() 
   {
       // Turns the 1-based first row into a 0-based array index and uses the end row as an
       // exclusive bound. Page 3 of 25 records at 10 per page reads indices 20 to 24; for an empty
       // set the end row is 0 and nothing is read.
       int begin=(getBeginRowInCurrentPage())-1;
       // LinkedHashSet keeps the page's records in array order.
       currentPageRecords = new LinkedHashSet();
       
       for(int i=begin;i<getEndRowInCurrentPage();i++) {
           currentPageRecords.add(recordsArray[i]);
       }
      return currentPageRecords;
   }

   public void setCurrentPageRecords(Set currentPageRecords) 
   {
      this.currentPageRecords = currentPageRecords;
   }
   
   public static void main(String args[])
   {
       // Demonstration run: 25 records at 10 rows per page print as three pages of 10, 10 and 5
       // records, then page 2 is fetched again directly.
       PaginationHelper helper = new PaginationHelper();
       Set testRecords=new LinkedHashSet();
       testRecords.add("one");
       testRecords.add("two");
       testRecords.add("three");
       testRecords.add("four");
       testRecords.add("five");
       testRecords.add("six");
       testRecords.add("seven");
       testRecords.add("eight");
       testRecords.add("nine");
       testRecords.add("ten");
       testRecords.add("eleven");
       testRecords.add("twelve");
       testRecords.add("thirteen");
       testRecords.add("fourteen");
       testRecords.add("fifteen");
       testRecords.add("sixteen");
       testRecords.add("seventeen");
       testRecords.add("eighteen");
       testRecords.add("ninteen");
       testRecords.add("twenty");
       testRecords.add("twentyone");
       testRecords.add("twentytwo");            
       testRecords.add("twentythree");
       testRecords.add("twentyfour");
       testRecords.add("twentyfive");
       
       helper.setRecords(testRecords);
       helper.setRowsPerPage(10);
       
       
       System.out.println("********************** " + helper.getTotalPages() + " **********************");
       for(int i=0;i<helper.getTotalPages();i++) {
           System.out.println("********************** " + helper.getCurrentPageNo()  + " **********************");
           System.out.println(helper.getBeginRowInCurrentPage() + "-" + helper.getEndRowInCurrentPage() + " of " + helper.getTotalRecords());
           System.out.println(helper.getRowsPerPage());
           System.out.println(helper.getCurrentPageNo() + " of " + helper.getTotalPages());
           Set currRecords=helper.getCurrentPageRecords();
           for(Object currRecord:currRecords) {
               System.out.println(currRecord);
           }                    
           helper.setCurrentPageNo(helper.getCurrentPageNo()+1);                 
       }
       
       System.out.println("********************** " + helper.getTotalPages() + " **********************");
       helper.setCurrentPageNo(2);
       Set currRecords=helper.getCurrentPageRecords();
       for(Object currRecord:currRecords) {
           System.out.println(currRecord);
       }              
   }
}
